/*
 * Checks two things: that a value saved by one PreferenceStorage is read back by a second instance
 * on the same application, and that after removeData the caller's default value is returned.
 */
package org.tortenix.socialapp.utils;

import static org.junit.Assert.assertEquals;

import com.tortenix.socialapp.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class PreferenceStorageTest {

    @Test
    public void savedValueIsReadBackAndRemovedValueGivesTheDefault() {
        new PreferenceStorage(RuntimeEnvironment.getApplication()).saveData("user", "anna");

        PreferenceStorage storage = new PreferenceStorage(RuntimeEnvironment.getApplication());
        assertEquals("anna", storage.getData("user", "none"));
        storage.removeData("user");
        assertEquals("none", storage.getData("user", "none"));
    }
}
