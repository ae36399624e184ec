// Stand-in for Dropbox's old Android SDK (com.dropbox.client2), used because the real one cannot be
// had here. It works over a local folder standing for the Dropbox account (see AndroidAuthSession).
package com.dropbox.client2.session;

public class AccessTokenPair {
    public final String key;
    public final String secret;

    public AccessTokenPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
