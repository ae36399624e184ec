package com.tortenix.socialapp.photos;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tortenix.socialapp.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper class for the Flickr search api
 */
public class FlickrParser
{
  /**
   * This method gets one page of the photos of a specific tag from Flickr
   *
   * @param tag
   * @param offset
   * @return list of photos, empty on any failure
   */
  public static List<FlickrPhoto> getPhotos(String tag, int offset)
  {
    List<FlickrPhoto> photosList = new ArrayList<FlickrPhoto>();
    try
    {
      HttpURLConnection connection = (HttpURLConnection) new URL(FlickrUtil.getSearchUrl(tag, offset)).openConnection();
      if (connection.getResponseCode() == 200)
      {
        // The answer is {"photos":{"photo":[...]},"stat":"ok"}; a failed search has no "photos".
        String response = Utils.convertInputStreamToString(connection.getInputStream());
        JsonArray photoArray = JsonParser.parseString(response).getAsJsonObject().getAsJsonObject("photos").getAsJsonArray("photo");
        photosList = new Gson().fromJson(photoArray, new TypeToken<List<FlickrPhoto>>() {}.getType());
      }
    }
    catch (Exception e)
    {
      Log.e("flickrparser", "getPhotos", e);
    }
    return photosList;
  }
}
