package com.tortenix.socialapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Fragment that listens for local broadcasts while its view exists. addReceiver registers one
 * receiver for the given actions, removeReceiver drops it, and each broadcast reaches update.
 */
public abstract class SocialFragment extends Fragment {

    private BroadcastReceiver receiver;

    protected void addReceiver(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                update(intent);
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    protected void removeReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Called on the main thread for each broadcast the receiver takes; subclasses act on the
     * actions they registered.
     */
    protected void update(Intent intent) {
    }
}
