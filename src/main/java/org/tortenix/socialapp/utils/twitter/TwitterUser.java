package org.tortenix.socialapp.utils.twitter;

import java.io.Serializable;

/**
 * The author of a Tweet as Gson wrote twitter4j's UserJSONImpl, so the field names are that
 * class's field names.
 */
public class TwitterUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String screenName;
    private String profileImageUrl;

    public String getName() {
        return name;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
