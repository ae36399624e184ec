/*
 * Pairs a parsed folder listing with a MediaFireFiles object so both can travel as one
 * Serializable value. Java serialization of a MediaFolder fails unless each non-null held object
 * is itself serializable.
 */
package com.tortenix.socialapp.documents;

import java.io.Serializable;

public class MediaFolder implements Serializable {

    public MediaFolder(MediaFireFolder mediaFireFolder, MediaFireFiles mediaFireFiles) {
        this.mediaFireFolder = mediaFireFolder;
        this.mediaFireFiles = mediaFireFiles;
    }

    public MediaFireFolder getMediaFireFolder() {
        return mediaFireFolder;
    }

    public MediaFireFiles getMediaFireFiles() {
        return mediaFireFiles;
    }

    public void setMediaFireFolder(MediaFireFolder mediaFireFolder) {
        this.mediaFireFolder = mediaFireFolder;
    }

    public void setMediaFireFiles(MediaFireFiles mediaFireFiles) {
        this.mediaFireFiles = mediaFireFiles;
    }

    private MediaFireFolder mediaFireFolder;
    private MediaFireFiles mediaFireFiles;

}
