package com.tortenix.socialapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Small helpers shared by the features: network state, stream reading and HTML text.
 */
public class Utils {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Reads the whole stream as UTF-8, line breaks kept, and closes it.
     */
    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        StringBuilder result = new StringBuilder();
        Reader reader = new InputStreamReader(inputStream, "UTF-8");
        try {
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                result.append(buffer, 0, count);
            }
        } finally {
            reader.close();
        }
        return result.toString();
    }

    /**
     * The text of HTML rendered by Html.fromHtml: each image leaves an object-replacement
     * character under an ImageSpan, which is removed, and the blank lines around the text are
     * trimmed. For example "<img src='a.png'/><p>News</p>" gives "News".
     */
    public static String getText(SpannableStringBuilder text) {
        for (ImageSpan image : text.getSpans(0, text.length(), ImageSpan.class)) {
            text.delete(text.getSpanStart(image), text.getSpanEnd(image));
        }
        return text.toString().trim();
    }
}
