package com.tortenix.socialapp.videos.youtube;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a YouTube search answer. Serializable because it travels in a Bundle from
 * YoutubeVideosService and is saved by VideosFragment.
 */
public class YoutubeDataModel implements Serializable {

    /**
     * Absent on the last page, so it reads back as null.
     */
    private String nextPageToken;
    private List<YoutubeVideo> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<YoutubeVideo> getItems() {
        return items;
    }
}
