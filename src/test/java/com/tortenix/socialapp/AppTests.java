package com.tortenix.socialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tortenix.socialapp.activity.MainActivity;
import com.tortenix.socialapp.utils.Features;
import com.tortenix.socialapp.utils.GenericConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.tortenix.socialapp.utils.twitter.TwitterWorker;

/**
 * What the tests do as the user and as Android (the host) would: start the app, tap rows, run
 * the services that a screen started, and let the main thread run until something shows.
 */
public final class AppTests {

    private AppTests() {
    }

    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, while background work goes on. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    public static Fragment mainFragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(GenericConstants.FRAGMENT_TAG_MAIN);
    }

    /** Taps the row at position as a finger would: a down and an up on its centre. */
    public static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Runs each IntentService that the app started with its intent, the part Android plays. */
    public static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<?> serviceClass = Class.forName(intent.getComponent().getClassName());
            IntentService service = (IntentService) Robolectric.buildService(serviceClass.asSubclass(IntentService.class), intent).create().get();
            Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            onHandleIntent.setAccessible(true);
            onHandleIntent.invoke(service, intent);
        }
        idle();
    }

    /** Sets the device's position as the GPS last knew it. */
    public static void setDevicePosition(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Opens the drawer and taps its row at position, as the user opens a feature; a second passes
     * first, so that two openings in a row are not taken for one double tap.
     */
    public static void openFromDrawer(MainActivity activity, int position) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tapRow((RecyclerView) activity.findViewById(R.id.drawerList), position);
    }

    /** The text of the view textId in the list's row at position. */
    public static String rowText(RecyclerView list, int position, int textId) {
        list.scrollToPosition(position);
        idle();
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(textId)).getText().toString();
    }

    /** Connects or disconnects the device's network. */
    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The configured feature with this title, as loaded by MainActivity. */
    public static Features feature(String title) {
        for (Features feature : GenericConstants.config.features) {
            if (feature.title.equals(title)) {
                return feature;
            }
        }
        throw new IllegalArgumentException(title);
    }

    /** Twitter's login is kept in TwitterWorker's static fields for the whole process: drops it. */
    public static void signOutOfTwitter() throws Exception {
        for (String name : new String[] {"twitter", "requestToken", "accessToken"}) {
            Field field = TwitterWorker.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** The browser's part: opens url and returns where the server sends it (an OAuth callback). */
    public static String redirect(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(3, connection.getResponseCode() / 100);
        return connection.getHeaderField("Location");
    }
}
