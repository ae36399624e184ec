package com.tortenix.socialapp.documents;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The file listing response as parsed by Gson. response is null when the JSON has no "response"
 * key.
 */
public class MediaFireFiles implements Serializable {

    public Response getResponse() {
        return response;
    }

    @SerializedName("response")
    private Response response;
}
