// Stand-in for Dropbox's old Android SDK (com.dropbox.client2), used because the real one cannot be
// had here. It works over a local folder standing for the Dropbox account (see AndroidAuthSession).
package com.dropbox.client2.exception;

public class DropboxException extends Exception {

    public DropboxException(String message) {
        super(message);
    }

    public DropboxException(Throwable cause) {
        super(cause);
    }
}
