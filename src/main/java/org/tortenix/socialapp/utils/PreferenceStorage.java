package org.tortenix.socialapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortenix.socialapp.R;

/**
 * Class that encapsulates the SharedPreference in the Application
 */

public class PreferenceStorage {

  // Shared Preference file name in Application
  private static String SHARED_PREF_NAME;

  // Preference variables
  private SharedPreferences appSharedPrefs;
  private SharedPreferences.Editor prefsEditor;

  public PreferenceStorage(Context context) {
    try {
      // The file name comes from the app_name string; the field is static, so every instance uses
      // the latest value.
      SHARED_PREF_NAME = context.getString(R.string.app_name);
      appSharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
      prefsEditor = appSharedPrefs.edit();
    } catch(NullPointerException e){
      e.printStackTrace();
    }
  }

  // Read Shared Preference (Synchronized)

  /**
   * @param argKey String: key to check in the shared preference file
   * @return String: value of key, default when the key cannot be found in the preference file
   */
  public synchronized String getData(String argKey, String argDefault) {
    String result = appSharedPrefs.getString(argKey, argDefault);
    return result;
  }
  // Save data into Shared Preference (Synchronized)

  /**
   * Save data to shared preference, if same key exists, it's value is updated.
   *
   * @param argKey String: key of the data
   * @param argValue String: value for the key
   */
  public synchronized void saveData(String argKey, String argValue) {
    try {
      prefsEditor.putString(argKey, argValue);
      // commit() writes synchronously, and its success result is ignored.
      prefsEditor.commit();
    } catch(NullPointerException e){
      e.printStackTrace();
    }
  }

  /**
   * Remove key from shared preference
   * @param argKey String: key to be removed
   * @return boolean: always true
   */
  public synchronized boolean removeData(String argKey) {
    prefsEditor.remove(argKey);
    prefsEditor.commit();
    // Returns true even if the key was absent or the commit failed.
    return true;
  }

}
