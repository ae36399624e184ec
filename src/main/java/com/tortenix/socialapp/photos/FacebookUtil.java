package com.tortenix.socialapp.photos;

import org.tortenix.socialapp.utils.Constants;

/**
 * Utility class for Facebook API
 */
public class FacebookUtil
{
  /*
   * Facebook access token
   */
  public static final String FACEBOOK_ACCESS_TOKEN = "YOUR_FACEBOOK_ACCESS_TOKEN";

  /**
   * Get Photo URL from Facebook according to query parameters
   * 
   * @param tag
   * @param offset
   * @return string
   */
  public static String getPhotoUrl(String tag, int offset)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("https://graph.facebook.com");
    builder.append("/");
    builder.append(tag);
    builder.append("/photos/uploaded");
    builder.append("?offset=");
    builder.append(offset);
    builder.append("&limit=" + Constants.FACEBOOK_PHOTO_LOAD_COUNT + "&access_token=");
    builder.append(FACEBOOK_ACCESS_TOKEN);
    return builder.toString();
  }

  /**
   * Get Video URL from Facebook according to query parameters
   * 
   * @param tag
   * @param offset
   * @return string
   */
  public static String getVideoUrl(String tag, int offset)
  {
    // Same layout as getPhotoUrl, but with the videos path.
    StringBuilder builder = new StringBuilder();
    builder.append("https://graph.facebook.com");
    builder.append("/");
    builder.append(tag);
    builder.append("/videos/uploaded");
    builder.append("?offset=");
    builder.append(offset);
    builder.append("&limit=20&access_token=");
    builder.append(FACEBOOK_ACCESS_TOKEN);
    return builder.toString();
  }
}
