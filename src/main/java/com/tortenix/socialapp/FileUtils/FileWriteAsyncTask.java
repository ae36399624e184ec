package com.tortenix.socialapp.FileUtils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Saves a downloaded answer as a feature's offline copy, replacing the previous one. Executed with
 * (folder, fileName), e.g. ("companyName/News/", "offlineNews"); FileReadAsyncTask reads it back
 * from the same place.
 */
public class FileWriteAsyncTask extends AsyncTask<String, Void, Void> {

    private static final String TAG = FileWriteAsyncTask.class.getSimpleName();
    private Context context;
    private String content;
    private boolean isExternalStorage;

    /**
     * isExternalStorage picks the shared external storage; false keeps the file in the app's own
     * files directory.
     */
    public FileWriteAsyncTask(Context context, String content, boolean isExternalStorage) {
        this.context = context;
        this.content = content;
        this.isExternalStorage = isExternalStorage;
    }

    /**
     * Where both tasks keep the file named by folder and fileName.
     */
    static File getFile(Context context, boolean isExternalStorage, String folder, String fileName) {
        File root = isExternalStorage ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        return new File(new File(root, folder), fileName);
    }

    @Override
    protected Void doInBackground(String... params) {
        File file = getFile(context, isExternalStorage, params[0], params[1]);
        file.getParentFile().mkdirs();
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                writer.write(content);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not save " + file, e);
        }
        return null;
    }
}
