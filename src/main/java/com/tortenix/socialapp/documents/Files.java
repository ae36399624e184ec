/*
 * Gson mapping target for one file entry in a folder listing, Serializable so it can sit inside
 * other serialized objects. Gson fills the private fields by their JSON keys, and only links,
 * quickkey, filename and size can be read through getters.
 */
package com.tortenix.socialapp.documents;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Files implements Serializable {

    @SerializedName("created")
    private String created;

    /**
     * Null when the entry has no links object, so callers must check it before asking for a link.
     */
    public Links getLinks() {
        return links;
    }

    @SerializedName("links")
    private Links links;

    @SerializedName("description")
    private String description;

    @SerializedName("downloads")
    private String downloads;

    @SerializedName("edit")
    private String edit;

    @SerializedName("filename")
    private String filename;
    @SerializedName("quickkey")
    private String quickkey;

    public String getQuickKey() {
        return quickkey;
    }
    public String getFilename() {
        return filename;
    }
    /**
     * Boxed Long that stays null when the JSON has no size, so unboxing it then throws.
     */
    public Long getSize() {
        return size;
    }

    @SerializedName("filetype")
    private String filetype;

    @SerializedName("size")
    private Long size;

    @SerializedName("hash")
    private String hash;

    @SerializedName("flag")
    private String flag;

    @SerializedName("mimetype")
    private String mimetype;

    @SerializedName("privacy")
    private String privacy;

    @SerializedName("revision")
    private String revision;

    @SerializedName("password_protected")
    private String password_protected;

    @SerializedName("view")
    private String view;

    @SerializedName("views")
    private String views;


}
