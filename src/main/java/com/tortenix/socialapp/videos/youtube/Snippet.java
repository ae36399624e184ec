/*
 * Holds the title, description and thumbnails that Gson fills from a result's snippet. It is
 * Serializable so it can travel with YoutubeDataModel in a Bundle.
 */
package com.tortenix.socialapp.videos.youtube;

import java.io.Serializable;

/**
 * The "snippet" object of a search result.
 */
public class Snippet implements Serializable {

    private String title;
    private String description;
    private Thumbnails thumbnails;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }
}
