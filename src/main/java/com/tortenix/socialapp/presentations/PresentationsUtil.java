package com.tortenix.socialapp.presentations;

import android.util.Log;

import com.tortenix.socialapp.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * SlideShare API helper: signs and builds the request, downloads the XML and turns it into
 * SlideShows.
 */
public class PresentationsUtil {

	public static final String API_KEY = "YOUR_SLIDESHARE_API_KEY";
	public static final String API_SECRET = "YOUR_SLIDESHARE_SHARED_SECRET";

	private static final String TAG = PresentationsUtil.class.getSimpleName();

	/**
	 * SHA-1 of the text as lowercase hex, the hash SlideShare expects of secret + timestamp.
	 */
	public String encryptPassword(String password) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest(password.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/**
	 * URL of the slideshows of the given user; ts is in seconds, the one hashed.
	 */
	public String getUrl(String user, String hash, long ts) {
		return "https://www.slideshare.net/api/2/get_slideshows_by_user?username_for=" + user + "&api_key=" + API_KEY
				+ "&hash=" + hash + "&ts=" + ts;
	}

	/**
	 * Returns the body of a 200 answer, or an empty string on any other answer or failure.
	 */
	public String getXmlFromUrl(String url) {
		String xml = "";
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() == 200) {
				xml = Utils.convertInputStreamToString(connection.getInputStream());
			}
		} catch (IOException e) {
			Log.e(TAG, "getXmlFromUrl", e);
		}
		return xml;
	}

	/**
	 * Parses the XML text; null when it is not well-formed.
	 */
	public Document getDomElement(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			Log.e(TAG, "getDomElement", e);
			return null;
		}
	}

	/**
	 * One SlideShow for each Slideshow element, in document order.
	 */
	public ArrayList<SlideShow> ParsePresentationData(Document document) {
		ArrayList<SlideShow> slideShows = new ArrayList<SlideShow>();
		NodeList nodes = document.getElementsByTagName("Slideshow");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element item = (Element) nodes.item(i);
			slideShows.add(new SlideShow(getValue(item, "ID"), getValue(item, "Title"), getValue(item, "URL"),
					getValue(item, "ThumbnailURL"), getValue(item, "SlideshowEmbedUrl"), getValue(item, "Description")));
		}
		return slideShows;
	}

	private String getValue(Element item, String tag) {
		return item.getElementsByTagName(tag).item(0).getTextContent();
	}
}
