package org.tortenix.socialapp.utils.org.tortenix.socialapp.utils.rss;

import android.content.Context;
import android.util.Xml;

import com.tortenix.socialapp.FileUtils.FileWriteAsyncTask;
import com.tortenix.socialapp.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Downloads an RSS 2.0 feed, keeps it as the offline copy and parses its items. The one parser
 * serves both the download and the offline copy (ParseXmlFileAsyncTask).
 */
public class RssReader {

  private static final String CONTENT_NAMESPACE = "http://purl.org/rss/1.0/modules/content/";

  /**
   * Fetches the feed, saves its XML under folder/fileName (as FileReadAsyncTask reads it, in the
   * app's files directory) and returns its items; an answer other than 200 returns null, and XML
   * that cannot be parsed throws IOException.
   */
  public static ArrayList<RssItem> saveFileToCache(Context context, URL url, String folder, String fileName) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
      return null;
    }
    String xml = Utils.convertInputStreamToString(connection.getInputStream());
    new FileWriteAsyncTask(context, xml, false).execute(folder, fileName);
    try {
      return parse(xml);
    } catch (XmlPullParserException e) {
      throw new IOException(e);
    }
  }

  /**
   * The items of an RSS 2.0 feed in document order: title, description and link, and content from
   * content:encoded, falling back to the description. Elements of other namespaces that share
   * these names (atom:link, media:title) are skipped.
   */
  public static ArrayList<RssItem> parse(String xml) throws XmlPullParserException, IOException {
    ArrayList<RssItem> items = new ArrayList<RssItem>();
    XmlPullParser parser = Xml.newPullParser();
    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
    parser.setInput(new StringReader(xml));
    boolean inItem = false;
    String title = null, description = null, link = null, content = null;
    for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
      if (event == XmlPullParser.START_TAG) {
        String name = parser.getName();
        boolean plain = parser.getNamespace().isEmpty();
        if (plain && name.equals("item")) {
          inItem = true;
          title = description = link = content = null;
        } else if (inItem && plain && name.equals("title")) {
          title = parser.nextText();
        } else if (inItem && plain && name.equals("description")) {
          description = parser.nextText();
        } else if (inItem && plain && name.equals("link")) {
          link = parser.nextText();
        } else if (inItem && CONTENT_NAMESPACE.equals(parser.getNamespace()) && name.equals("encoded")) {
          content = parser.nextText();
        }
      } else if (event == XmlPullParser.END_TAG && inItem && parser.getNamespace().isEmpty() && parser.getName().equals("item")) {
        items.add(new RssItem(title, description, link, content != null ? content : description));
        inItem = false;
      }
    }
    return items;
  }
}
