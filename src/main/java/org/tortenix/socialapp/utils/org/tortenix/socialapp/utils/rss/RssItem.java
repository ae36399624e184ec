package org.tortenix.socialapp.utils.org.tortenix.socialapp.utils.rss;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One feed item. Parcelable, so a list of them travels in a Bundle from RssFeedsService to the
 * fragment. content is the item's content:encoded, or its description when the feed has none.
 */
public class RssItem implements Parcelable {

  private final String title;
  private final String description;
  private final String link;
  private final String content;

  public RssItem(String title, String description, String link, String content) {
    this.title = title;
    this.description = description;
    this.link = link;
    this.content = content;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getLink() {
    return link;
  }

  public String getContent() {
    return content;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(title);
    dest.writeString(description);
    dest.writeString(link);
    dest.writeString(content);
  }

  public static final Creator<RssItem> CREATOR = new Creator<RssItem>() {
    @Override
    public RssItem createFromParcel(Parcel in) {
      return new RssItem(in.readString(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public RssItem[] newArray(int size) {
      return new RssItem[size];
    }
  };
}
