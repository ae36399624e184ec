/*
 * Binds a list of contact entries into RecyclerView cards, each with a title, email, phone and
 * address button and an embedded map marking the contact's position. Each holder creates and
 * resumes its MapView once and requests the map asynchronously. The marker is drawn in onMapReady
 * for the row the holder shows at that moment, and again in onBindViewHolder once the map is
 * ready. onViewRecycled clears the map and sets its type to none, and the next bind restores the
 * normal type and adds the new marker. The buttons open the dialer, an email chooser, or Maps
 * directions from the device's current position.
 */
package com.tortenix.socialapp.contactus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tortenix.socialapp.R;
import com.tortenix.socialapp.listener.RecyclerItemClickListener;
import com.tortenix.socialapp.utils.ConfigModel;
import com.tortenix.socialapp.utils.GPSTracker;

import java.util.ArrayList;
import java.util.List;

public class ContactUsAdapter extends RecyclerView.Adapter<ContactUsAdapter.ContactObjectHolder> {

    private RecyclerItemClickListener recyclerItemClickListener;
    /**
     * The constructor replaces this initial empty list with the caller's list by reference, so
     * changes the caller makes to that list show up here.
     */
    List<ConfigModel.ContactDetails> contactUsModelArray = new ArrayList<>();
    /**
     * Used to start the dial, email and maps activities and to initialize the Maps API.
     */
    private Context context;

    public ContactUsAdapter(Context context, List<ConfigModel.ContactDetails> argContactUsDetailsArray) {
        this.context = context;
        contactUsModelArray = argContactUsDetailsArray;
    }

    public void setOnItemClickListener(RecyclerItemClickListener recyclerItemClickListener) {
        this.recyclerItemClickListener = recyclerItemClickListener;
    }

    @Override
    public ContactObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_us_card_view_row, parent, false);
        ContactObjectHolder dataObjectHolder = new ContactObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(ContactObjectHolder holder, int position) {
        final ConfigModel.ContactDetails currentContactUsItem = contactUsModelArray.get(position);

        GoogleMap map = holder.map;    // maps

        // map stays null until onMapReady has run for this holder, and in that case onMapReady
        // adds the marker instead.
        if (map != null) {
            // A recycled holder's map was set to none; it is shown again for this contact.
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // latitude and longitude
            LatLng currentLatLng = new LatLng(currentContactUsItem.latitude, currentContactUsItem.longitude);

            // create marker
            MarkerOptions marker = new MarkerOptions().position(currentLatLng).title(currentContactUsItem.title);

            // adding marker
            map.addMarker(marker);
            // move the camera to that zoom level
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15));
        }

        holder.title.setText(currentContactUsItem.title);
        holder.emailButton.setText(currentContactUsItem.email);
        holder.callButton.setText(currentContactUsItem.phoneNumber);
        holder.addressButton.setText(currentContactUsItem.address);

        //Click listener for  contact us  call Button
        holder.callButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Uri.fromParts builds a tel: URI from the number, and ACTION_DIAL only fills in
                // the dialer without placing the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", currentContactUsItem.phoneNumber, null));
                context.startActivity(intent);
            }
        });

        //Click listener for  contact us  mail Id Button
        holder.emailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // EXTRA_EMAIL expects an array of addresses, so the single address is wrapped in a
                // one-element array.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{currentContactUsItem.email});
                emailIntent.setType("vnd.android.cursor.item/email");
                context.startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
            }
        });

        //Click listener for  contact us  address Button
        holder.addressButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                GPSTracker gps;
                gps = new GPSTracker(context);
                // The start point is the device position from GPSTracker and the destination is
                // the contact's coordinates, giving for example saddr=12.9,77.6&daddr=13.0,77.5.
                double latitude = gps.getLatitude();
                double longitude = gps.getLongitude();
                String uri = "http://maps.google.com/maps?saddr=" + latitude + "," + longitude
                        + "&daddr=" + currentContactUsItem.latitude+ "," + currentContactUsItem.longitude;
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                // Pins the intent to the Maps app's activity rather than letting the system choose
                // a handler for the URL.
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onViewRecycled(ContactObjectHolder holder) {
        // Clearing removes the marker, and MAP_TYPE_NONE stops tile drawing while the holder waits
        // to be reused.
        if (holder.map != null) {
            holder.map.clear();
            holder.map.setMapType(GoogleMap.MAP_TYPE_NONE);
        }
    }

    public ConfigModel.ContactDetails getItem(int position) {
        return contactUsModelArray.get(position);
    }

    @Override
    public int getItemCount() {
        return contactUsModelArray.size();
    }

    /**
     * Implements OnMapReadyCallback so the map result reaches the same holder that requested it.
     */
    public class ContactObjectHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {
        TextView title;
        Button emailButton, callButton, addressButton;
        MapView mapView;
        GoogleMap map;

        public ContactObjectHolder(View itemView) {
            super(itemView);
            mapView = (MapView) itemView.findViewById(R.id.mapView);
            if (mapView != null) {
                // MapView needs its lifecycle calls forwarded. The holder calls onCreate with no
                // saved state and onResume right away, because nothing else here forwards them.
                mapView.onCreate(null);
                mapView.onResume();
                mapView.getMapAsync(this);
            }
            title = (TextView) itemView.findViewById(R.id.textViewTitle);
            emailButton = (Button) itemView.findViewById(R.id.emailButton);
            callButton = (Button) itemView.findViewById(R.id.callButton);
            addressButton = (Button) itemView.findViewById(R.id.addressButton);
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Initializes the Maps API so that CameraUpdateFactory can be used below.
            MapsInitializer.initialize(context);
            map = googleMap;
            // A holder that is not bound to a row now gets its marker when it is next bound.
            if (getPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            // The position is read when the map arrives, so the marker matches whichever row was
            // bound while the map was loading.
            final ConfigModel.ContactDetails currentContactUsItem = contactUsModelArray.get(getPosition());

            // latitude and longitude
            LatLng currentLatLng = new LatLng(currentContactUsItem.latitude, currentContactUsItem.longitude);

            // create marker
            MarkerOptions marker = new MarkerOptions().position(currentLatLng).title(currentContactUsItem.title);

            // adding marker
            map.addMarker(marker);
            // move the camera to that zoom level
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15));

        }
    }
}
