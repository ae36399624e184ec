// Stand-in for Dropbox's old Android SDK (com.dropbox.client2), used because the real one cannot be
// had here. It works over a local folder standing for the Dropbox account (see AndroidAuthSession):
// "/Docs" is <folder>/Docs, an entry's rev is its lastModified in hex, and the folder holds only
// the current revision. A missing path, another rev or an unlinked session gives DropboxException.
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DropboxAPI<SESS_T extends AndroidAuthSession> {
    private final SESS_T session;

    public DropboxAPI(SESS_T session) {
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }

    /** fileLimit and hash are not used; with list, a folder's entries are in contents by name. */
    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev)
            throws DropboxException {
        File file = open(path, rev);
        Entry entry = new Entry(file, path);
        if (list && file.isDirectory()) {
            File[] children = file.listFiles();
            Arrays.sort(children);
            entry.contents = new ArrayList<>();
            for (File child : children) {
                entry.contents.add(new Entry(child, (path.endsWith("/") ? path : path + "/") + child.getName()));
            }
        }
        return entry;
    }

    /** Writes the file's bytes to os, which is left open. */
    public DropboxFileInfo getFile(String path, String rev, OutputStream os, ProgressListener listener)
            throws DropboxException {
        File file = open(path, rev);
        try {
            long bytes = Files.copy(file.toPath(), os);
            if (listener != null) {
                listener.onProgress(bytes, bytes);
            }
        } catch (IOException e) {
            throw new DropboxException(e);
        }
        return new DropboxFileInfo(new Entry(file, path));
    }

    public DropboxInputStream getFileStream(String path, String rev) throws DropboxException {
        try {
            return new DropboxInputStream(new FileInputStream(open(path, rev)));
        } catch (IOException e) {
            throw new DropboxException(e);
        }
    }

    private File open(String path, String rev) throws DropboxException {
        if (session.getRoot() == null) {
            throw new DropboxException("Session is not linked");
        }
        File file = new File(session.getRoot(), path);
        if (!file.exists()) {
            throw new DropboxException("Not found: " + path);
        }
        if (rev != null && !rev.equals(Long.toHexString(file.lastModified()))) {
            throw new DropboxException("No revision " + rev + " of " + path);
        }
        return file;
    }

    public static class Entry {
        public String path;
        public String rev;
        /** A folder's entries when listed, else null. */
        public List<Entry> contents;

        Entry(File file, String path) {
            this.path = path;
            this.rev = Long.toHexString(file.lastModified());
        }

        public String fileName() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    public static class DropboxFileInfo {
        private final Entry metadata;

        DropboxFileInfo(Entry metadata) {
            this.metadata = metadata;
        }

        public Entry getMetadata() {
            return metadata;
        }
    }

    public static class DropboxInputStream extends FilterInputStream {

        DropboxInputStream(InputStream in) {
            super(in);
        }
    }
}
