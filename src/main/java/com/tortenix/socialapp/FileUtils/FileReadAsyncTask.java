package com.tortenix.socialapp.FileUtils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.tortenix.socialapp.listener.AsyncTaskListener;
import com.tortenix.socialapp.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a feature's offline copy, saved by FileWriteAsyncTask, and hands its text to the listener.
 * Executed with (folder, fileName); a missing or unreadable file gives null.
 */
public class FileReadAsyncTask extends AsyncTask<String, Void, String> {

    private static final String TAG = FileReadAsyncTask.class.getSimpleName();
    private Context context;
    private AsyncTaskListener listener;
    private boolean isExternalStorage;

    /**
     * isExternalStorage must be the value the file was written with.
     */
    public FileReadAsyncTask(Context context, AsyncTaskListener listener, boolean isExternalStorage) {
        this.context = context;
        this.listener = listener;
        this.isExternalStorage = isExternalStorage;
    }

    @Override
    protected String doInBackground(String... params) {
        File file = FileWriteAsyncTask.getFile(context, isExternalStorage, params[0], params[1]);
        if (!file.exists()) {
            return null;
        }
        try {
            return Utils.convertInputStreamToString(new FileInputStream(file));
        } catch (IOException e) {
            Log.e(TAG, "Could not read " + file, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onTaskComplete(result);
    }
}
