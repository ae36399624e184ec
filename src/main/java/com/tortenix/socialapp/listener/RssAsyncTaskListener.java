/*
 * Callback that receives the list of RssItem objects a completed task produced.
 */
package com.tortenix.socialapp.listener;

import java.util.ArrayList;

import org.tortenix.socialapp.utils.org.tortenix.socialapp.utils.rss.RssItem;

public interface RssAsyncTaskListener {
    void onTaskComplete(ArrayList<RssItem> result);
}
