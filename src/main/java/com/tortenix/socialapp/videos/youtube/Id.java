package com.tortenix.socialapp.videos.youtube;

import java.io.Serializable;

/**
 * The "id" object of a search result.
 */
public class Id implements Serializable {

    private String videoId;

    public String getVideoId() {
        return videoId;
    }
}
