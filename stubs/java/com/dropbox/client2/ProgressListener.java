// Stand-in for Dropbox's old Android SDK (com.dropbox.client2), used because the real one cannot be
// had here. It works over a local folder standing for the Dropbox account (see AndroidAuthSession).
package com.dropbox.client2;

public abstract class ProgressListener {

    public abstract void onProgress(long bytes, long total);
}
