package org.tortenix.socialapp.utils.twitter;

import java.io.Serializable;

/**
 * One status as Gson wrote twitter4j's StatusJSONImpl, so the field names are that class's field
 * names.
 */
public class Tweet implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as the text Gson wrote for the Date, e.g. "Aug 27, 2008 1:08:45 PM"; TweetAdapter
     * parses it.
     */
    private String createdAt;
    private long id;
    private String text;
    private boolean isFavorited;
    private TwitterUser user;

    public String getDateCreated() {
        return createdAt;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isFavorited() {
        return isFavorited;
    }

    public TwitterUser getUser() {
        return user;
    }
}
