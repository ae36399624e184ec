package com.tortenix.socialapp.photos;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.tortenix.socialapp.photos.facebookmodel.Data;
import com.tortenix.socialapp.photos.facebookmodel.FacebookPhotos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Wrapper class for facebook api
 */
public class FacebookParser
{
	/**
	 * This method gets the photos of specific tag from facebook
	 * 
	 * @param tag
	 * @param offset
	 * @return list of photos
	 */
	public static List<Data> getPhotos(String tag, int offset)
	{
		// Starts empty so that a network error, a non-200 status or a parse failure all return an
		// empty list instead of null.
		List<Data> photosList = new ArrayList<Data>();
		ServerResponse serverResponse = new ServerResponse();
		
		HttpClient httpClient = new DefaultHttpClient();
		// The tag becomes a path segment of the Graph URL: spaces are stripped, and the rest is
		// encoded so that it stays one segment.
		HttpGet httpGet = new HttpGet(FacebookUtil.getPhotoUrl(Uri.encode(tag.replaceAll(" ", "")), offset));
		try
		{
			HttpResponse response = httpClient.execute(httpGet);

			// Reset before reading, so a response without an entity leaves success false and no
			// response string.
			serverResponse.setSuccess(false);
			serverResponse.setErrorMessage(null);
			serverResponse.setResponseString(null);
			HttpEntity responseEntity = response.getEntity();
			if (responseEntity != null)
			{
				// The body is read before the status check so that a non-200 body can be kept as
				// the error message.
				String finalResult = EntityUtils.toString(responseEntity);
				if (response.getStatusLine().getStatusCode() == 200)
				{
					serverResponse.setSuccess(true);
					serverResponse.setResponseString(finalResult);
				}
				else
				{
					serverResponse.setErrorMessage(finalResult);
				}
			}
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Each call makes its own client, so its connections are closed here.
			httpClient.getConnectionManager().shutdown();
		}

		// Only a 200 response sets the response string, so error bodies are never parsed as
		// photos.
		if (serverResponse.getResponseString() != null)
		{
			String responseStr = serverResponse.getResponseString();
			FacebookPhotos fbphotos = null;
			try
			{
				Gson gson = new Gson();
				fbphotos = gson.fromJson(responseStr, FacebookPhotos.class);
			}
			catch (Exception e)
			{
				Log.e("facebookparser", "parsing", e);
			}
			if (fbphotos != null)
			{
				photosList = fbphotos.getData();
			}
		}
		return photosList;
	}
}
