/*
 * Runs DropBoxUtils against a Dropbox session whose account is the folder dropbox under the
 * activity's files directory, filled with two files before init so the session sees both. The
 * tests check three things: that listing /Docs gives both entries in name order, that a download
 * copies the exact bytes into the cache directory under Tortenix and the entry's folder, and that
 * a download whose source file has gone leaves no file behind.
 */
package org.tortenix.socialapp.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.tortenix.socialapp.AppTestRunner;
import com.tortenix.socialapp.AppTests;
import com.tortenix.socialapp.activity.MainActivity;
import com.tortenix.socialapp.documents.DropBoxLocalEntry;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class DropBoxUtilsTest {

    private static final byte[] PDF = "%PDF-1.4 contract".getBytes(StandardCharsets.UTF_8);

    private MainActivity activity;
    private DropBoxUtils dropBox;

    /** The account folder of the stand-in (<filesDir>/dropbox) holds /Docs/a.pdf and /Docs/b.txt. */
    @Before
    public void signIn() throws IOException {
        // The files directory and the cache directory used below both come from this activity, so
        // every path the tests check is relative to it.
        activity = AppTests.startMain();
        File docs = new File(activity.getFilesDir(), "dropbox/Docs");
        docs.mkdirs();
        Files.write(new File(docs, "a.pdf").toPath(), PDF);
        Files.write(new File(docs, "b.txt").toPath(), "notes".getBytes(StandardCharsets.UTF_8));
        dropBox = new DropBoxUtils(activity);
        // The static fetchFileListService calls in the tests come only after this init, on a new
        // instance made for each test.
        dropBox.init();
    }

    @Test
    public void fetchFileListListsTheFolderAfterSignIn() {
        List<DropBoxLocalEntry> entries = DropBoxUtils.fetchFileListService("/Docs");

        assertEquals(2, entries.size());
        assertEquals("/Docs/a.pdf", entries.get(0).path);
        assertEquals("a.pdf", entries.get(0).getFileName());
        assertEquals("/Docs/b.txt", entries.get(1).path);
    }

    @Test
    public void downloadWritesTheSameBytesUnderCompanyNameAndFolder() throws IOException {
        DropBoxLocalEntry pdf = DropBoxUtils.fetchFileListService("/Docs").get(0);

        dropBox.downloadDropBoxFile(pdf);

        // No SD card is mounted here, so the storage is the cache directory.
        assertEquals(Environment.MEDIA_REMOVED, Environment.getExternalStorageState());
        assertArrayEquals(PDF, Files.readAllBytes(new File(activity.getCacheDir(), "Tortenix/Docs/a.pdf").toPath()));
    }

    @Test
    public void aDownloadThatFailsLeavesNoFile() {
        DropBoxLocalEntry notes = DropBoxUtils.fetchFileListService("/Docs").get(1);
        // The entry was listed while b.txt still existed, so deleting the file now leaves the
        // download with a missing source.
        new File(activity.getFilesDir(), "dropbox/Docs/b.txt").delete();

        dropBox.downloadDropBoxFile(notes);

        assertFalse(new File(activity.getCacheDir(), "Tortenix/Docs/b.txt").exists());
    }
}
