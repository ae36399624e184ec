/*
 * Opens Contact Us from drawer row 2 and checks every card against
 * GenericConstants.config.contactDetails. Each card must show the title, email, phone and address
 * texts, plus a map with one marker named for the contact and the camera centred on it. Tests edit
 * that shared list before opening the screen, to get twelve cards for checking reuse or none for
 * the empty state.
 */
package com.tortenix.socialapp.contactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tortenix.socialapp.AppTestRunner;
import com.tortenix.socialapp.AppTests;
import com.tortenix.socialapp.R;
import com.tortenix.socialapp.activity.MainActivity;
import com.tortenix.socialapp.utils.ConfigModel;
import com.tortenix.socialapp.utils.GenericConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ContactUsFragmentTest {

    private static final int CONTACT_US_ROW = 2;

    private static ContactUsAdapter.ContactObjectHolder card(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that aren't laid out, so the row
        // is scrolled into view and the layout is let run first.
        list.scrollToPosition(position);
        AppTests.idle();
        return (ContactUsAdapter.ContactObjectHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static void assertCard(ContactUsAdapter.ContactObjectHolder card, String title, String email,
                                   String phone, String address, double latitude, double longitude) {
        assertEquals(title, card.title.getText().toString());
        assertEquals(email, card.emailButton.getText().toString());
        assertEquals(phone, card.callButton.getText().toString());
        assertEquals(address, card.addressButton.getText().toString());
        GoogleMap map = card.map;
        // Exactly one marker is expected, so a map bound again must not keep markers from an
        // earlier contact.
        assertEquals(1, map.getMarkers().size());
        MarkerOptions marker = map.getMarkers().get(0);
        assertEquals(title, marker.getTitle());
        // A delta of 0 means the marker and the camera target must hold the configured coordinates
        // exactly, with no rounding.
        assertEquals(latitude, marker.getPosition().latitude, 0);
        assertEquals(longitude, marker.getPosition().longitude, 0);
        assertEquals(latitude, map.getCameraPosition().target.latitude, 0);
        assertEquals(longitude, map.getCameraPosition().target.longitude, 0);
    }

    @Test
    public void cardsShowEachContactWithMapMarkerAndCallEmailDirections() {
        // The device position is set before the activity starts; it becomes the start point of the
        // directions link checked at the end.
        AppTests.setDevicePosition(48.1374, 11.5755);
        MainActivity activity = AppTests.startMain();
        AppTests.tapRow((RecyclerView) activity.findViewById(R.id.drawerList), CONTACT_US_ROW);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.contactus_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());

        assertCard(card(list, 1), "US Office", "austin@example.com", "+1 512 555 0100",
                "600 Congress Ave, Austin, TX 78701, USA", 30.2688, -97.7429);
        // Card 0, the head office, is kept so the three buttons can be checked on it.
        ContactUsAdapter.ContactObjectHolder card = card(list, 0);
        assertCard(card, "Head Office", "berlin@example.com", "+49 30 1234567",
                "Friedrichstrasse 68, 10117 Berlin, Germany", 52.5108, 13.3894);

        // The call button uses ACTION_DIAL with a tel URI whose scheme-specific part is the number
        // exactly as shown on the card.
        card.callButton.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals("+49 30 1234567", dial.getData().getSchemeSpecificPart());

        card.emailButton.performClick();
        // Email goes through a chooser; the mail intent itself sits in the chooser's EXTRA_INTENT,
        // with the card's address as the first EXTRA_EMAIL entry.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("berlin@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        card.addressButton.performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        // The maps URL takes saddr from the device position, 48.1374,11.5755, and daddr from this
        // card's 52.5108,13.3894, each in latitude,longitude order.
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertEquals("http://maps.google.com/maps?saddr=48.1374,11.5755&daddr=52.5108,13.3894",
                route.getData().toString());
    }

    @Test
    public void cardsScrolledAwayAndBackShowTheirOwnContactOnAVisibleMap() {
        MainActivity activity = AppTests.startMain();
        // This is the shared list itself, so adding to it before the screen opens changes what the
        // adapter shows.
        List<ConfigModel.ContactDetails> contacts = GenericConstants.config.contactDetails;
        // Looping over a copy avoids changing the list while iterating it. Each of the 2 contacts
        // is appended 5 times, so the list grows to 2 + 10 = 12.
        for (ConfigModel.ContactDetails contact : new ArrayList<>(contacts)) {
            for (int i = 0; i < 5; i++) {
                contacts.add(contact);
            }
        }
        AppTests.tapRow((RecyclerView) activity.findViewById(R.id.drawerList), CONTACT_US_ROW);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.contactus_recycler_view);
        assertEquals(12, list.getAdapter().getItemCount());

        // Positions 11, 0 and 6 lie far apart, so each fetch scrolls the others away and the card
        // is bound on a reused holder. contacts.get(position) gives the expected values because
        // list order is card order, and the normal map type shows the reused map is still drawn.
        for (int position : new int[] {11, 0, 6}) {
            ContactUsAdapter.ContactObjectHolder card = card(list, position);
            ConfigModel.ContactDetails contact = contacts.get(position);
            assertCard(card, contact.title, contact.email, contact.phoneNumber, contact.address, contact.latitude, contact.longitude);
            assertEquals(GoogleMap.MAP_TYPE_NORMAL, card.map.getMapType());
        }
    }

    @Test
    public void noContactsShowsTheEmptyText() {
        MainActivity activity = AppTests.startMain();
        // Clearing the shared list before opening leaves the screen with no contacts.
        GenericConstants.config.contactDetails.clear();

        AppTests.tapRow((RecyclerView) activity.findViewById(R.id.drawerList), CONTACT_US_ROW);

        TextView empty = (TextView) activity.findViewById(R.id.empty_textView);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.no_data), empty.getText().toString());
        // With no contacts the adapter is left unset, not set with zero items.
        assertNull(((RecyclerView) activity.findViewById(R.id.contactus_recycler_view)).getAdapter());
    }
}
