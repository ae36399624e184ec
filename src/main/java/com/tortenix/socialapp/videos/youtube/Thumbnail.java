package com.tortenix.socialapp.videos.youtube;

import java.io.Serializable;

/**
 * One thumbnail size of a snippet.
 */
public class Thumbnail implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
