/*
 * Gson target for a folder_content object that holds file entries; the package-level Response uses
 * it, and getFiles is null when the JSON has no files key.
 */
package com.tortenix.socialapp.documents;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FolderContent implements Serializable {

    public ArrayList<Files> getFiles() {
        return files;
    }

    @SerializedName("files")
    private ArrayList<Files> files;

    @SerializedName("chunk_number")
    private String chunk_number;

    @SerializedName("content_type")
    private String content_type;

    @SerializedName("chunk_size")
    private String chunk_size;
}
