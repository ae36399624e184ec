/*
 * Wraps the Dropbox API to list a folder and download a file to device storage. init builds a
 * session from the app key pair, starts the OAuth2 flow and stores the API object in the static
 * dropboxAPI field. The static list and copy methods use that same field, so init must have run
 * first or they throw NullPointerException. fetchFileListService completes the authentication
 * before each listing. downloadDropBoxFile rebuilds the file's Dropbox folder under a local root
 * and then hands the entry to copy.
 */
package org.tortenix.socialapp.utils;

import android.content.Context;
import android.os.Environment;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.tortenix.socialapp.documents.DropBoxLocalEntry;
import com.tortenix.socialapp.utils.GenericConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Class for carrying out DropBox services operations, like file sharing share etc.,
 */
public class DropBoxUtils {

  public final static String TAG = DropBoxUtils.class.getName();
  private Context context;

  // DROPBOX account CREDENTIALS for the application.
  final static public String DROPBOX_APP_KEY = "YOUR_DROPBOX_APP_KEY";
  final static public String DROPBOX_APP_SECRET = "YOUR_DROPBOX_APP_SECRET";

  public static DropboxAPI<AndroidAuthSession> dropboxAPI;

  public DropBoxUtils(Context context) {
    this.context = context;
  }

  public void init() {
    // Setting api keys
    AppKeyPair appKeys = new AppKeyPair(DROPBOX_APP_KEY, DROPBOX_APP_SECRET);
    AccessTokenPair accessTokenPair = new AccessTokenPair(DROPBOX_APP_KEY, DROPBOX_APP_SECRET);
    AndroidAuthSession session = new AndroidAuthSession(appKeys, accessTokenPair);
    dropboxAPI = new DropboxAPI<AndroidAuthSession>(session);
    // Opens the Dropbox authentication screen on the given context. finishAuthentication later
    // picks up the result.
    dropboxAPI.getSession().startOAuth2Authentication(context);

  }

  /**
   * Method for retrieving entries from DropBox
   *
   * @param folderName
   * @return ArrayList<DropBoxLocalEntry>
   */
  public static ArrayList<DropBoxLocalEntry> fetchFileListService(String folderName) {

    ArrayList<DropBoxLocalEntry> dir = new ArrayList<DropBoxLocalEntry>();
    // Must run after the user has come back from the authentication screen started by init.
    dropboxAPI.getSession().finishAuthentication();
    try {
      // Lists at most 1000 entries, and list=true fetches the children. If metadata throws, the
      // loop is skipped and an empty list comes back, so callers cannot tell a failure from an
      // empty folder.
      DropboxAPI.Entry dropBoxEntry = dropboxAPI.metadata(folderName, 1000, null, true, null);
      for (DropboxAPI.Entry ent : dropBoxEntry.contents) {
        DropBoxLocalEntry entry = new DropBoxLocalEntry(ent);
        dir.add(entry);
      }

    } catch (DropboxException e) {
      e.printStackTrace();
    }
    return dir;
  }

  /**
   * Download file selected by user
   */
  public void downloadDropBoxFile(DropBoxLocalEntry fileSelected) {
    // External storage is used only when it is mounted. Otherwise the app's private cache
    // directory holds the downloads.
    Boolean isSDPresent = Environment.getExternalStorageState().equals(
        android.os.Environment.MEDIA_MOUNTED);
    File rootFile;
    if (isSDPresent) {
      rootFile = Environment.getExternalStorageDirectory();
    } else {
      rootFile = context.getCacheDir();
    }
    File rootDir = new File(rootFile.getAbsolutePath() + File.separator +
        GenericConstants.config.generalConfig.companyName);
    if (!rootDir.exists()){
      rootDir.mkdirs();
    }
    // Example: "/docs/a.pdf" gives index 5 and dirPath "/docs", so the file lands at
    // rootDir/docs/a.pdf. A root-level "/a.pdf" gives "", and the file sits directly in rootDir.
    // The path must contain '/', or substring throws.
    int index = fileSelected.path.lastIndexOf("/");
    String dirPath = fileSelected.path.substring(0, index);
    File docDir = new File(rootDir, dirPath);
    if (!docDir.exists()){
      docDir.mkdirs();
    }
    File localFile = new File(docDir, fileSelected.getFileName());
    try {
      // An existing file is kept here and then truncated when copy opens it for writing.
      localFile.createNewFile();
      copy(fileSelected, localFile);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Method for downloading a file from dropbox service to a local device.
   */
  public static void copy(DropBoxLocalEntry fileSelected, File localFile) {
    // Failures are printed, and the local file is deleted, so no empty or partial file is left to
    // pass for a downloaded one.
    try {
      OutputStream outStream = new FileOutputStream(localFile);
      DropboxAPI.DropboxInputStream fd;
      byte[] buffer = new byte[1024];
      OutputStream os = new FileOutputStream(localFile);
      DropboxAPI.DropboxFileInfo info;
      // getFile writes the whole file into os and returns metadata whose rev names the version
      // just fetched.
      info = dropboxAPI.getFile(fileSelected.path, null, os, null);
      os.close();
      // A stream is opened at that same revision and copied in 1024-byte chunks until read returns
      // no more bytes.
      fd = dropboxAPI.getFileStream(fileSelected.path, info.getMetadata().rev);
      int length;
      while ((length = fd.read(buffer)) > 0) {
        outStream.write(buffer, 0, length);
      }
      fd.close();
      outStream.close();
    } catch (DropboxException e) {
      e.printStackTrace();
      localFile.delete();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      localFile.delete();
    } catch (IOException e) {
      e.printStackTrace();
      localFile.delete();
    }
  }

}
