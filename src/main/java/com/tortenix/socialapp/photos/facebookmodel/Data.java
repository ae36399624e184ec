package com.tortenix.socialapp.photos.facebookmodel;

import java.io.Serializable;

/**
 * One photo of a Graph "photos" answer; only its image URL ("source") is used. Serializable
 * because PhotosFragment saves its pages with putSerializable.
 */
public class Data implements Serializable
{
  private String source;

  public String getSource()
  {
    return source;
  }
}
