/*
 * Gson target for the one_time object inside Links; only its view value is exposed.
 */
package com.tortenix.socialapp.documents;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OneTime implements Serializable
{
    public String getView() {
        return view;
    }

    @SerializedName("view")
    private String view;

    @SerializedName("download")
    private String download;

}
