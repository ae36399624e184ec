/*
 * Gson target for a listing response whose folder_content maps to the package-level FolderContent
 * of files, unlike the Parcelable MediaFireFolder.Response, which holds folders.
 */
package com.tortenix.socialapp.documents;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Response implements Serializable {

    public FolderContent getFolderContent() {
        return folder_content;
    }

    @SerializedName("folder_content")
    private FolderContent folder_content;

    @SerializedName("current_api_version")
    private String current_api_version;

    @SerializedName("result")
    private String result;

    @SerializedName("action")
    private String action;

}
