/*
 * Pairs a result's video id with its snippet. Gson fills both fields from the JSON keys that share
 * their names.
 */
package com.tortenix.socialapp.videos.youtube;

import java.io.Serializable;

/**
 * One search result: {"id":{"videoId"},"snippet":{...}}.
 */
public class YoutubeVideo implements Serializable {

    private Id id;
    private Snippet snippet;

    public Id getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }
}
