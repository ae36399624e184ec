package com.tortenix.socialapp.photos;

import org.tortenix.socialapp.utils.Constants;

/**
 * Builds Flickr REST search URLs and static image URLs from a photo's farm, server, id and secret.
 */
public class FlickrUtil
{
  /**
   * Image cache directory for Flickr.
   */
  public static final String IMAGE_CACHE_DIR = "Flickr";
  
  /*
   * Flickr API key
   */
  private static String API_KEY = "YOUR_FLICKR_API_KEY";

  /**
   * Get Search URL according to query parameters
   * 
   * @param searchText
   * @param offset
   * @return url string
   */
  public static String getSearchUrl(String searchText, int offset)
  {
    // searchText is appended unencoded. per_page is the page size that PhotosFragment's lazy
    // loading counts on.
    StringBuilder builder = new StringBuilder();
    builder.append("https://api.flickr.com/services/rest/");
    builder.append("?method=flickr.photos.search");
    builder.append("&api_key=");
    builder.append(API_KEY);
    builder.append("&tags=");
    builder.append(searchText);
    builder.append("&offset=" + offset);
    builder.append("&per_page=" + Constants.FLICKR_PHOTO_LOAD_COUNT);
    builder.append("&format=json");
    builder.append("&nojsoncallback=1';");
    return builder.toString();
  }

  /**
   * Get Photo URL according to photo object
   * 
   * @param photo type
   * @return url string
   */
  public static Object getPhotoUrl(FlickrPhoto photo)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("https://farm");
    builder.append(photo.getFarmId());
    builder.append(".staticflickr.com/");
    builder.append(photo.getServerId());
    builder.append("/");
    builder.append(photo.getId());
    builder.append("_");
    builder.append(photo.getSecretId());
    builder.append("_m.jpg");

    return builder.toString();
  }

  /**
   * Get Large Photo URL according to photo object
   * 
   * @param photo type
   * @return url string
   */
  public static Object getPhotoUrlLarge(FlickrPhoto photo)
  {
    // Same layout with the _b suffix; used for the full-screen view.
    StringBuilder builder = new StringBuilder();
    builder.append("https://farm");
    builder.append(photo.getFarmId());
    builder.append(".staticflickr.com/");
    builder.append(photo.getServerId());
    builder.append("/");
    builder.append(photo.getId());
    builder.append("_");
    builder.append(photo.getSecretId());
    builder.append("_b.jpg");

    return builder.toString();

  }
}
