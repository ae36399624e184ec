package org.tortenix.socialapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares a link on the user's Facebook wall through Facebook's feed dialog, opened in the
 * browser, so that no Facebook sign-in happens inside the app.
 */
public class FacebookUtils {

  // change this to your Facebook app id
  public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

  private Activity activity;

  public FacebookUtils(Activity argActivity) {
    activity = argActivity;
  }

  /**
   * Opens the feed dialog filled with the given fields; null fields are left out. After posting,
   * the dialog returns to the shared link.
   */
  public void shareLinkOnWall(String title, String link, String description, String imageUrl) {
    Uri.Builder builder = Uri.parse("https://www.facebook.com/dialog/feed").buildUpon()
        .appendQueryParameter("app_id", FACEBOOK_APP_ID);
    String[][] fields = {{"link", link}, {"name", title}, {"description", description},
        {"picture", imageUrl}, {"redirect_uri", link}};
    for (String[] field : fields) {
      if (field[1] != null) {
        builder.appendQueryParameter(field[0], field[1]);
      }
    }
    activity.startActivity(new Intent(Intent.ACTION_VIEW, builder.build()));
  }
}
