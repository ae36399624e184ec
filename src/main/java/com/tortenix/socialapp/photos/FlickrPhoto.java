package com.tortenix.socialapp.photos;

import java.io.Serializable;

/**
 * One photo of a Flickr search answer. Field names are the JSON keys Gson maps. Serializable
 * because PhotosFragment saves its pages with putSerializable.
 */
public class FlickrPhoto implements Serializable
{
  private String id;
  private String secret;
  private String server;
  private String farm;
  private String title;

  public String getId()
  {
    return id;
  }

  public String getFarmId()
  {
    return farm;
  }

  public String getServerId()
  {
    return server;
  }

  public String getSecretId()
  {
    return secret;
  }

  public String getTitle()
  {
    return title;
  }
}
