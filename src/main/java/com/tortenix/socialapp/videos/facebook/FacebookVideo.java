package com.tortenix.socialapp.videos.facebook;

/**
 * One video of a Graph "videos" answer; field names are the JSON keys.
 */
public class FacebookVideo {

    private String picture;
    private String source;
    private String name;
    private String description;

    public String getPicture() {
        return picture;
    }

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
