/*
 * Immutable record of one slide show's identifiers, links and text; it is Serializable so the
 * service can put a list of them into a Bundle for the fragment.
 */
package com.tortenix.socialapp.presentations;

import java.io.Serializable;

public class SlideShow implements Serializable {

	private final String id;
	private final String title;
	private final String url;
	private final String thumbnailUrl;
	private final String slideshowEmbedUrl;
	private final String description;

	/**
	 * All six parameters are strings, so callers must pass them in this order: id, title, page
	 * URL, thumbnail URL, embed URL, description.
	 */
	public SlideShow(String id, String title, String url, String thumbnailUrl, String slideshowEmbedUrl, String description) {
		this.id = id;
		this.title = title;
		this.thumbnailUrl = thumbnailUrl;
		this.url = url;
		this.slideshowEmbedUrl = slideshowEmbedUrl;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getSlideshowEmbedUrl() {
		return slideshowEmbedUrl;
	}
	public String getDescription() {
		return description;
	}

}
