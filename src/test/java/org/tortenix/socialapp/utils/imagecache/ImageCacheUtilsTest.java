/*
 * Writes small JPEGs into an activity's cache directory and checks ImageCacheUtils.parseImage in
 * two ways. First, that the EXIF orientation is applied and the bitmap is then scaled to fit the
 * target size. Second, that each of these inputs gives null: a null path, a zero size, a file
 * holding no image, and a content Uri that no provider answers.
 */
package org.tortenix.socialapp.utils.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;

import com.tortenix.socialapp.AppTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppTestRunner.class)
public class ImageCacheUtilsTest {

    /**
     * A 400x200 photo, red on the left half and blue on the right, that the camera marked as to be
     * turned 90 degrees: sampled by 2 (min(400/100, 200/100)), turned to 100x200, then scaled so the
     * longer side is 100. Into 100x150 it is not sampled (min(4, 1)), and turned to 200x400 it
     * keeps its shape at 75x150.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void parseImageTurnsByExifAndScalesToTheTarget() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(source);
        canvas.drawColor(Color.RED);
        // Clipping to the right half makes the second fill turn only x from 200 to 400 blue,
        // leaving the left half red.
        canvas.clipRect(200, 0, 400, 200);
        canvas.drawColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        // A clockwise quarter turn moves the red left half to the top, which the pixel checks
        // below rely on.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Bitmap bitmap = ImageCacheUtils.parseImage(activity, photo.getPath(), 100, 100);

        assertEquals(50, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        // Both sample points sit 40 pixels from the border between red and blue at y 50, clear of
        // the blurring JPEG adds there.
        int top = bitmap.getPixel(25, 10);
        int bottom = bitmap.getPixel(25, 90);
        // The bounds leave room for JPEG shifting the pure colours slightly.
        assertTrue("top is red", Color.red(top) > 200 && Color.blue(top) < 60);
        assertTrue("bottom is blue", Color.blue(bottom) > 200 && Color.red(bottom) < 60);

        Bitmap taller = ImageCacheUtils.parseImage(activity, photo.getPath(), 100, 150);
        assertEquals(75, taller.getWidth());
        assertEquals(150, taller.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nullPathZeroSizeNoImageOrNoPathForTheUriGivesNull() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertNull(ImageCacheUtils.parseImage(activity, (String) null, 100, 100));
        // A width of 0, with a path to a file that is never written.
        assertNull(ImageCacheUtils.parseImage(activity, new File(activity.getCacheDir(), "x.jpg").getPath(), 0, 100));
        File text = new File(activity.getCacheDir(), "notes.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes(StandardCharsets.UTF_8));
        }
        assertNull(ImageCacheUtils.parseImage(activity, text.getPath(), 100, 100));
        // This content Uri names an authority the test never registers, so no file path can be
        // found for it.
        assertNull(ImageCacheUtils.parseImage(activity, Uri.parse("content://com.example.nosuchprovider/images/1"), 100, 100));
    }
}
