/*
 * Parses a MediaFire folder listing with Gson and checks that it comes through both ways the app
 * can pass it on. One way is as a Parcelable inside a Bundle, the other is inside a MediaFolder
 * through Java serialization; assertListing checks the same fields after each round trip.
 */
package com.tortenix.socialapp.documents;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import com.google.gson.Gson;
import com.tortenix.socialapp.AppTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class MediaFolderTest {

    /**
     * The numbers in this listing are quoted strings; the folders array holds Brochures with key
     * k1, then Slides with key k2, in that order.
     */
    private static final String LISTING = "{\"response\":{\"action\":\"folder/get_content\",\"current_api_version\":\"1.5\","
            + "\"folder_content\":{\"chunk_size\":\"100\",\"content_type\":\"folders\",\"chunk_number\":\"1\","
            + "\"folders\":[{\"folderkey\":\"k1\",\"name\":\"Brochures\"},{\"folderkey\":\"k2\",\"name\":\"Slides\"}]}}}";

    private static void assertListing(MediaFireFolder folder) {
        MediaFireFolder.FolderContent content = folder.getResponse().getFolderContent();
        assertEquals(2, content.getFolders().size());
        assertEquals("Brochures", content.getFolders().get(0).getName());
        assertEquals("k2", content.getFolders().get(1).getFolderKey());
    }

    @Test
    public void aFolderListingComesBackFromAParcelAndFromSerialization() throws Exception {
        MediaFireFolder folder = new Gson().fromJson(LISTING, MediaFireFolder.class);

        Bundle extras = new Bundle();
        extras.putParcelable("folder", folder);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(extras);
        // Rewinding to 0 lets readBundle start at the written data rather than at its end; the
        // class loader is passed so the Parcelable can be rebuilt.
        parcel.setDataPosition(0);
        Bundle received = parcel.readBundle(MediaFireFolder.class.getClassLoader());
        parcel.recycle();
        assertListing((MediaFireFolder) received.getParcelable("folder"));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // The files part is parsed from an empty response, so the object written holds the
            // folder listing beside a files object with no content.
            out.writeObject(new MediaFolder(folder, new Gson().fromJson("{\"response\":{}}", MediaFireFiles.class)));
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertListing(((MediaFolder) in.readObject()).getMediaFireFolder());
        }
    }
}
