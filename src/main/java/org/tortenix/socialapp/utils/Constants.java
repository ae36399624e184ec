package org.tortenix.socialapp.utils;

/**
 * COntaining all constants that will be used across modules
 *
 */
public class Constants {

  /**
   * Item counts fetched per load for each service, all set to 20.
   */
  public static final int FACEBOOK_PHOTO_LOAD_COUNT = 20;

  public static final int YOUTUBE_VIDEO_LOAD_COUNT = 20;

  public static final int FLICKR_PHOTO_LOAD_COUNT = 20;

  public static final int TWITTER_REQUEST_CODE = 51;
}
