/*
 * Callback that receives the parsed SlideShow list when presentation XML parsing finishes.
 */
package com.tortenix.socialapp.presentations;

import java.util.ArrayList;

public interface PresentationAsyncTaskListener {
	public void onTaskComplete(ArrayList<SlideShow> data);
}
