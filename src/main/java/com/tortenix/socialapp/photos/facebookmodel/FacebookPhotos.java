package com.tortenix.socialapp.photos.facebookmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A Graph "photos" answer: {"data":[...]}.
 */
public class FacebookPhotos
{
  /**
   * Empty, not null, when the answer has no "data" key, since FacebookParser returns this list.
   */
  private List<Data> data = new ArrayList<Data>();

  public List<Data> getData()
  {
    return data;
  }
}
