package com.tortenix.socialapp.utils;

/**
 * Thrown when a download answers with anything other than success.
 */
public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }
}
