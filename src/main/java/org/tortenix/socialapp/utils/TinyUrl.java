package org.tortenix.socialapp.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Shortens URLs with TinyURL's api-create service.
 */
public class TinyUrl {

  /**
   * Returns the short URL for url, or url itself when the service cannot be reached. Makes a
   * network call, so never on the main thread.
   */
  public static String getTinyUrl(String url) {
    try {
      URL request = new URL("http://tinyurl.com/api-create.php?url=" + URLEncoder.encode(url, "UTF-8"));
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(request.openStream(), "UTF-8"))) {
        return reader.readLine().trim();
      }
    } catch (Exception e) {
      Log.e(TinyUrl.class.getName(), "getTinyUrl", e);
      return url;
    }
  }
}
