/*
 * Gson target for the links object of a file entry, giving its view link, direct-download link and
 * one_time sub-object; read and normal_download are parsed but have no getter.
 */
package com.tortenix.socialapp.documents;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Links implements Serializable
{
    public String getView() {
        return view;
    }

    @SerializedName("view")
    private String view;

    @SerializedName("one_time")
    private OneTime one_time;

    public String getdirectDownload() {
        return direct_download;
    }

    @SerializedName("direct_download")
    private String direct_download;

    @SerializedName("read")
    private String read;

    @SerializedName("normal_download")
    private String normal_download;

    public OneTime getOneTime() {
        return one_time;
    }


}
