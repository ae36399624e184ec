/*
 * Gson model of a folder listing nested as response, then folder_content, then a list of folder
 * entries, reached through getResponse().getFolderContent().getFolders(). Each level is
 * Parcelable: writeToParcel packs its fields into one Bundle and its CREATOR reads the same keys
 * back, while the nested Parcelable values inside the Bundle are rebuilt by their own CREATORs.
 * Inside this class the name FolderContent means the nested folder list, not the package-level
 * class of files.
 */
package com.tortenix.socialapp.documents;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The folder listing response as parsed by Gson. Its parcel is a single Bundle, and the key
 * strings written there are the only labels for each field. It is Serializable too, so a
 * MediaFolder holding it can be serialized.
 */
public class MediaFireFolder implements Parcelable, Serializable {

    public Response getResponse() {
        return response;
    }

    /**
     * Replaces the parsed Response, and writeToParcel then packs whatever was set here.
     */
    public void setResponse(Response response) {
        this.response = response;
    }

    @SerializedName("response")
    private Response response;

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        // The key must match the one createFromParcel reads, and a null response is stored and
        // read back as null.
        bundle.putParcelable("response", response);
        dest.writeBundle(bundle);
    }

    /**
     * Reads the Bundle written by writeToParcel; the nested classes are static, so each has its
     * own CREATOR.
     */
    public static final Parcelable.Creator<MediaFireFolder> CREATOR = new Parcelable.Creator<MediaFireFolder>() {
        @Override
        public MediaFireFolder createFromParcel(Parcel source) {
            MediaFireFolder mediaFireFolder = new MediaFireFolder();
            // Passing an app class loader lets the Bundle find and rebuild the nested Response
            // when it unparcels.
            mediaFireFolder.response = source.readBundle(MediaFireFolder.class.getClassLoader()).getParcelable("response");
            return mediaFireFolder;
        }

        @Override
        public MediaFireFolder[] newArray(int size) {
            // Gives Parcel an array of the requested size to fill, and its slots start null.
            return new MediaFireFolder[size];
        }
    };

    /**
     * One folder entry; every field is a String kept as the JSON gave it, and only name and
     * folderkey have getters.
     */
    public static class Folders implements Parcelable, Serializable {

        public String getName() {
            return name;
        }

        public String getFolderKey() {
            return folderkey;
        }

        @SerializedName("folderkey")
        private String folderkey;

        @SerializedName("name")
        private String name;

        @SerializedName("description")
        private String description;

        @SerializedName("privacy")
        private String privacy;

        @SerializedName("created")
        private String created;

        @SerializedName("revision")
        private String revision;

        @SerializedName("flag")
        private String flag;

        @SerializedName("file_count")
        private String file_count;

        @SerializedName("folder_count")
        private String folder_count;

        @SerializedName("dropbox_enabled")
        private String dropbox_enabled;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            Bundle bundle = new Bundle();
            // Each field goes in under its JSON key and createFromParcel reads the same ten keys,
            // so a field added on only one side comes back null after a parcel round trip.
            bundle.putString("folderkey", folderkey);
            bundle.putString("name", name);
            bundle.putString("description", description);
            bundle.putString("privacy", privacy);
            bundle.putString("created", created);
            bundle.putString("revision", revision);
            bundle.putString("flag", flag);
            bundle.putString("file_count", file_count);
            bundle.putString("folder_count", folder_count);
            bundle.putString("dropbox_enabled", dropbox_enabled);
            dest.writeBundle(bundle);
        }

        public static final Parcelable.Creator<Folders> CREATOR = new Parcelable.Creator<Folders>() {
            @Override
            public Folders createFromParcel(Parcel source) {
                // Bundle values are matched by key, not by position, so these reads need not
                // follow the write order.
                Bundle bundle = source.readBundle(Folders.class.getClassLoader());
                Folders folders = new Folders();
                folders.folderkey = bundle.getString("folderkey");
                folders.name = bundle.getString("name");
                folders.description = bundle.getString("description");
                folders.privacy = bundle.getString("privacy");
                folders.created = bundle.getString("created");
                folders.revision = bundle.getString("revision");
                folders.flag = bundle.getString("flag");
                folders.file_count = bundle.getString("file_count");
                folders.folder_count = bundle.getString("folder_count");
                folders.dropbox_enabled = bundle.getString("dropbox_enabled");
                return folders;
            }

            @Override
            public Folders[] newArray(int size) {
                return new Folders[size];
            }
        };
    }

    /**
     * One chunk of a listing: the folder entries plus chunk and content-type strings, all parsed
     * by Gson.
     */
    public static class FolderContent implements Parcelable, Serializable {

        public ArrayList<Folders> getFolders() {
            return folders;
        }

        /**
         * Null when the JSON has no folders key, and a parcel round trip keeps it null.
         */
        @SerializedName("folders")
        private ArrayList<Folders> folders;

        @SerializedName("chunk_number")
        private String chunk_number;

        @SerializedName("content_type")
        private String content_type;

        @SerializedName("chunk_size")
        private String chunk_size;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            Bundle bundle = new Bundle();
            bundle.putString("chunk_size", chunk_size);
            bundle.putString("content_type", content_type);
            bundle.putString("chunk_number", chunk_number);
            // putParcelableArrayList accepts this ArrayList because Folders is Parcelable;
            // Folders.writeToParcel writes each element and Folders.CREATOR reads it back.
            bundle.putParcelableArrayList("folders", folders);
            dest.writeBundle(bundle);
        }

        public static final Parcelable.Creator<FolderContent> CREATOR = new Parcelable.Creator<FolderContent>() {
            @Override
            public FolderContent createFromParcel(Parcel source) {
                // The class loader is needed to rebuild the Folders items inside the list.
                Bundle bundle = source.readBundle(FolderContent.class.getClassLoader());
                FolderContent folderContent = new FolderContent();
                folderContent.chunk_size = bundle.getString("chunk_size");
                folderContent.content_type = bundle.getString("content_type");
                folderContent.chunk_number = bundle.getString("chunk_number");
                folderContent.folders = bundle.getParcelableArrayList("folders");
                return folderContent;
            }

            @Override
            public FolderContent[] newArray(int size) {
                return new FolderContent[size];
            }
        };
    }

    /**
     * Top of the parsed listing; only folder_content has a getter, and the rest are strings from
     * the JSON.
     */
    public static class Response implements Parcelable, Serializable {
        public FolderContent getFolderContent() {
            return folder_content;
        }

        /**
         * This is the nested folder-list FolderContent, because the nested name shadows the
         * package-level class here.
         */
        @SerializedName("folder_content")
        private FolderContent folder_content;

        @SerializedName("current_api_version")
        private String current_api_version;

        @SerializedName("result")
        private String result;

        @SerializedName("action")
        private String action;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order differs from the reads in CREATOR, which works because every value
            // is looked up by key.
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            bundle.putParcelable("folder_content", folder_content);
            bundle.putString("current_api_version", current_api_version);
            dest.writeBundle(bundle);
        }

        public static final Parcelable.Creator<Response> CREATOR = new Parcelable.Creator<Response>() {
            @Override
            public Response createFromParcel(Parcel source) {
                Bundle bundle = source.readBundle(Response.class.getClassLoader());
                Response response = new Response();
                response.action = bundle.getString("action");
                // getParcelable rebuilds the nested FolderContent through its CREATOR, using the
                // class loader passed to readBundle.
                response.folder_content = bundle.getParcelable("folder_content");
                response.current_api_version = bundle.getString("current_api_version");
                return response;
            }

            @Override
            public Response[] newArray(int size) {
                return new Response[size];
            }
        };
    }

}
