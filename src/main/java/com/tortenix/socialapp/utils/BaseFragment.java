/*
 * Fragment base that makes every subclass implement its own share action for Facebook, Google
 * Plus, Twitter, LinkedIn and email.
 */
package com.tortenix.socialapp.utils;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public abstract void shareviaFacebook();

    public abstract void shareviaGooglePlus();

    public abstract void shareviaTwitter();

    public abstract void shareviaLinkedin();

    public abstract void shareviaEmail();
}
