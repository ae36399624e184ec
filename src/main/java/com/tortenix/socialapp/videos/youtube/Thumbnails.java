package com.tortenix.socialapp.videos.youtube;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "thumbnails" object of a snippet; only the "default" size is used.
 */
public class Thumbnails implements Serializable {

    // "default" is a Java keyword, so the field is named apart from its JSON key.
    @SerializedName("default")
    private Thumbnail defaultThumbnail;

    public Thumbnail getDefault() {
        return defaultThumbnail;
    }
}
