// Stand-in for Dropbox's old Android SDK (com.dropbox.client2), used because the real one cannot be
// had here. It works over a local folder standing for the Dropbox account: the folder named by the
// system property "dropbox.root" if it is set, else <context.getFilesDir()>/dropbox, fixed when
// startOAuth2Authentication(Context) runs. A path "/Docs/a.pdf" is <folder>/Docs/a.pdf.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

import java.io.File;

/** The keys are taken and not used: the local folder needs no sign-in. */
public class AndroidAuthSession {
    private File pendingRoot;
    private File root;

    public AndroidAuthSession(AppKeyPair appKeyPair, AccessTokenPair accessTokenPair) {
    }

    public void startOAuth2Authentication(Context context) {
        String dir = System.getProperty("dropbox.root");
        pendingRoot = dir != null ? new File(dir) : new File(context.getFilesDir(), "dropbox");
    }

    /** Links the session to the folder; throws IllegalStateException if no sign-in was started. */
    public void finishAuthentication() {
        if (pendingRoot == null) {
            throw new IllegalStateException("startOAuth2Authentication was not called");
        }
        root = pendingRoot;
    }

    /** Stand-in only: the account's folder, null until finishAuthentication. */
    public File getRoot() {
        return root;
    }
}
