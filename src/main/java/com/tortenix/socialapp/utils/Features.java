/*
 * One feature's definition, read by Gson and Serializable so it can travel in a Bundle;
 * VideosFragment takes it from its arguments and sends data[0] to its service.
 */
package com.tortenix.socialapp.utils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Features implements Serializable {

    @SerializedName("featureId")
    public Integer featureId;

    @SerializedName("icon")
    public String icon;

    @SerializedName("iconDashboard")
    public String iconDashboard;

    @SerializedName("className")
    public String className;

    @SerializedName("name")
    public String name;

    @SerializedName("data")
    public String[] data;

    @SerializedName("title")
    public String title;

}
