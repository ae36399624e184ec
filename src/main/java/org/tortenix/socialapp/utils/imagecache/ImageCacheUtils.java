package org.tortenix.socialapp.utils.imagecache;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;

/**
 * Static helpers that decode local images at a target size and show images through the shared
 * Universal Image Loader instance.
 */
public class ImageCacheUtils {

    public static final String TAG = ImageCacheUtils.class.getName();

    /**
     * Resolves the URI to a file path first. Returns null when activity or URI is null, or when no
     * file exists at that path; in the latter case a toast is shown.
     */
    public static Bitmap parseImage(Activity activity, Uri selctedImageURI, int imageWidth, int imageHeight) throws IOException {
        Bitmap bitmap = null;
        if(activity != null && selctedImageURI != null) {
            String selectedImagePath = getRealPathFromURI(activity, selctedImageURI);
            File file = new File(selectedImagePath);
            if (!file.exists()) {
                ImageCacheUtils.showNotificationToast(activity, "Image has been deleted or moved.");
            } else {
                bitmap = parseImage(activity, selectedImagePath, imageWidth, imageHeight);
            }
        }

        return bitmap;
    }

    /**
     * Returns null unless activity and path are non-null and both sizes are positive. The positive
     * sizes also keep the divisions below from dividing by zero.
     */
    public static Bitmap parseImage(Activity activity, String selectedImagePath, int widht, int height) throws IOException {
        Bitmap bitmap = null;
        if(activity != null && selectedImagePath != null && widht>0 && height>0) {
            int targetW = widht;
            int targetH = height;

          /* Get the size of the image */
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // This bounds-only pass fills outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(selectedImagePath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // The sample size is the smaller whole ratio, so neither side drops below its target.
            // For example, 4000x3000 into 1000x1000 gives min(4, 3) = 3. A ratio of 0 acts like 1
            // in BitmapFactory.
            int scaleFactor = 1;
            if ((photoW < targetW) && (photoH < targetH)) {
                scaleFactor = 1;
            } else {
                scaleFactor = Math.min(photoW / targetW, photoH / targetH);
            }

            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inPurgeable = true;

            bitmap = getImageWithoutOrientation(selectedImagePath, bmOptions);
            // The helper gives null for a file that cannot be read or decoded.
            if (bitmap == null) {
                return null;
            }

            photoW = bitmap.getWidth();
            photoH = bitmap.getHeight();

            // The final exact scale keeps the aspect ratio: the longer side takes its target and
            // the other side shrinks in proportion. For example, 1333x1000 with a 1000x1000 target
            // becomes 1000x750.
            if ((photoW >= targetW || photoH >= targetH)) {
                if(photoH > photoW) {
                    targetW = targetH * photoW / photoH;
                    targetH = height;
                } else {
                    targetH = targetH * photoH / photoW;
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, targetW, targetH, true);
            }
        }

        return bitmap;
    }

    /**
     * Decodes with the given options and rotates by the EXIF orientation, so the result is
     * upright. Returns null if reading, EXIF parsing or decoding fails, or runs out of memory.
     * Only the three rotation values turn the image.
     */
    public static Bitmap getImageWithoutOrientation(String imagePath, BitmapFactory.Options opts) {

        Bitmap bm = null;
        try {
            File o = new File(imagePath);

            ExifInterface exif = new ExifInterface(o.getPath());

            // A missing tag counts as normal, which gives angle 0.
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            int angle = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                angle = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                angle = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                angle = 270;
            }
            Matrix mat = new Matrix();
            mat.postRotate(angle);
            Bitmap bmp;
            try (FileInputStream in = new FileInputStream(o)) {
                bmp = BitmapFactory.decodeStream(in, null, opts);
            }
            // For 90 and 270 degrees, width and height swap in the rotated copy. A file that is not
            // an image decodes to null, and null is returned.
            if (bmp != null) {
                bm = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
            }

        } catch (IOException e) {
            Log.e("TAG", "-- Error in setting image");
        } catch (OutOfMemoryError oom) {
            Log.e("TAG", "-- OOM Error in setting image");
        }
        return bm;
    }

    /**
     * Reads the MediaStore DATA column of the first row for the URI. Returns "" when context or
     * URI is null, or when the provider gives no such path. The cursor is closed even if the
     * lookup throws.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String result = "";
        if(context != null && contentUri != null) {
            Cursor cursor = null;
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
                // A provider may give no cursor, no row or no data column; the result stays "".
                int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index >= 0 && cursor.moveToFirst() && cursor.getString(column_index) != null) {
                    result = cursor.getString(column_index);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    public static void requestImage(Context context, ImageView imageView, String imagePath, int errorRes) {
        requestImage(context, imageView, imagePath, errorRes, null);
    } 
    
    public static void requestImageFromCache(Context context, ImageView imageView, String imagePath) {
        requestImage(context,imageView,imagePath);
    }

    /**
     * A memory-cached bitmap is shown at once. Otherwise the placeholder is shown, or the view is
     * cleared, and an async load starts. The path becomes the view tag so SimpleImageAware can
     * drop results for a view since reused. With an empty path only the placeholder is set.
     */
    public static void requestImage(Context context, ImageView imageView, String imagePath, int errorRes, ImageLoadingListener imageLoadingListener) {
        imageView.setTag(imagePath);
        ImageLoader loader = getImageLoader(context);
        String imageKey = null;
        if (!TextUtils.isEmpty(imagePath)) {
            // Cache keys extend the path with a size suffix, so the first key for the path is used.
            imageKey = getImageKey(loader.getMemoryCache().keys(), imagePath);
            if (loader.getMemoryCache() != null && loader.getMemoryCache().get(imageKey) != null) {
                imageView.setImageBitmap(loader.getMemoryCache().get(imageKey));
            } else {
                if (errorRes != 0) {
                    imageView.setImageResource(errorRes);
                } else {
                    imageView.setImageBitmap(null);
                }
                loader.displayImage(imagePath, new SimpleImageAware(imageView, imagePath), createDisplayImageOptions(), imageLoadingListener);
            }
        } else if (errorRes != 0) {
            imageView.setImageResource(errorRes);
        }
    }
    
    /**
     * Cache-only variant. It never starts a load and leaves the view unchanged on a miss or an
     * empty path.
     */
    public static void requestImage(Context context, ImageView imageView, String imagePath) {
        imageView.setTag(imagePath);
        ImageLoader loader = getImageLoader(context);
        String imageKey = null;
        if (!TextUtils.isEmpty(imagePath)) {
            imageKey = getImageKey(loader.getMemoryCache().keys(), imagePath);
            if (loader.getMemoryCache() != null && loader.getMemoryCache().get(imageKey) != null) {
                imageView.setImageBitmap(loader.getMemoryCache().get(imageKey));
            } 
        } 
    }

    /**
     * Returns the first key for this path in iteration order, or the path itself if there is none.
     */
    private static String getImageKey(Collection<String> keySet, String imagePath) {
        for (String key : keySet) {
            // The loader's keys are the path, "_" and the size, so another path that only begins
            // with this one does not match.
            if (key.startsWith(imagePath + "_")) {
                return key;
            }
        }
        return imagePath;
    }

    /**
     * Initialises the process-wide loader on the first call only; later calls reuse that
     * configuration. The application context keeps the singleton from holding an activity.
     */
    public static ImageLoader getImageLoader(Context context) {
        context = context.getApplicationContext();
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            // The memory cache gets one sixth of the app heap class, for example 192 MB / 6 = 32
            // MB. Only one size per URI is kept in it.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .memoryCacheExtraOptions(480, 800)
                    .threadPoolSize(8)
                    .threadPriority(Thread.NORM_PRIORITY)
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCacheSize((int) (getAvailableAppMemory(context) / 6))
                    .imageDownloader(DefaultConfigurationFactory.createImageDownloader(context)).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .build();
            loader.init(config);
        }
        return loader;
    }

    /**
     * Loaded bitmaps are cached in memory, so later requestImage calls take the fast path. The
     * placeholder stays while loading.
     */
    private static DisplayImageOptions createDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(false)
                .showImageForEmptyUri(null).build();
    }
    
    
    /**
     * Get Max memory that app can use.
     * @param context
     */
    public static long getAvailableAppMemory(final Context context) {

        final ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // The memory class is in megabytes and is converted to bytes, for example 64 becomes
        // 67,108,864.
        final int memClass = activityManager.getMemoryClass();

        // the available memory
        final long availableMemory = memClass * 1024 * 1024;

        return availableMemory;
    }

    /**
     * Any NullPointerException raised while showing the toast is swallowed.
     */
    public static void showNotificationToast(final Context argContext, final String argDisplayText) {
        try {
            Toast.makeText(argContext, argDisplayText, Toast.LENGTH_SHORT).show();
        } catch (NullPointerException npe) {

        }
    }
}
