package com.tortenix.socialapp.documents;

import com.dropbox.client2.DropboxAPI;

/**
 * One Dropbox listing entry as the app keeps it: its path in the account, e.g. "/Docs/a.pdf", and
 * its file name.
 */
public class DropBoxLocalEntry {

    public String path;

    private String fileName;

    public DropBoxLocalEntry(DropboxAPI.Entry entry) {
        path = entry.path;
        fileName = entry.fileName();
    }

    public String getFileName() {
        return fileName;
    }
}
