/*
 * Builds YouTube URLs: a Data API search for a channel's newest videos, sized by Constants with an
 * optional page token, and an embed URL for one video.
 */
package com.tortenix.socialapp.videos;

import android.text.TextUtils;

import org.tortenix.socialapp.utils.Constants;

public class YoutubeUtil {


    public static final String YOUTUBE_KEY = "YOUR_YOUTUBE_API_KEY";

    public static String getVideoUrl(String channelId, String nextPageToken) {
        String url = "https://www.googleapis.com/youtube/v3/search?key=" + YOUTUBE_KEY + "&channelId=" + channelId + "&part=snippet,id&order=date&maxResults=" + Constants.YOUTUBE_VIDEO_LOAD_COUNT;
        if (!TextUtils.isEmpty(nextPageToken)) {
            url += "&pageToken=" + nextPageToken;
        }
        return url;
    }

    public static String getVideoOpenableUrl(String videoId) {
        return "http://www.youtube.com/embed/" + videoId;
    }
}
