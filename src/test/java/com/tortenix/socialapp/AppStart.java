/*
 * Starts MainActivity under Robolectric with native graphics and prints the action bar title. It
 * then prints each visible, non-empty text under the content container, found by a depth-first
 * walk of the view tree. Last, it draws the whole window into a PNG file.
 */
package com.tortenix.socialapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortenix.socialapp.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not a test: launches MainActivity under Robolectric as Android
 * would, prints the toolbar title and the texts on screen and writes target/screen.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Returns at any view that is not VISIBLE, so the texts of invisible or gone views are
     * skipped, and so are those of all their children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = AppTests.startMain();
        View screen = activity.getWindow().getDecorView();
        System.out.println("Toolbar title: " + activity.getSupportActionBar().getTitle());
        System.out.println("On screen:");
        printTexts(activity.findViewById(R.id.container_body));

        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes the draw
        // paint real pixels. For PNG, the quality value of 100 is only a hint, since PNG is
        // lossless.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
