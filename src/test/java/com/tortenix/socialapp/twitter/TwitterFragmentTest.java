/*
 * Robolectric tests of the Twitter timeline screen, each starting signed out and logging in by
 * playing the browser step: the URL the app opens goes through AppTests.redirect and comes back to
 * the activity as a VIEW intent. The helpers read rows by scrolling them into view, find tweets in
 * the adapter by predicate, and drive the pull-to-refresh listener by reflection. The tests cover
 * the loaded timelines, a cancelled or refused login, favourites, paging across a rotation, a pull
 * abandoned by leaving the screen, replies and retweets, and the no-network case.
 */
package com.tortenix.socialapp.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.socialapp.AppTestRunner;
import com.tortenix.socialapp.AppTests;
import com.tortenix.socialapp.R;
import com.tortenix.socialapp.activity.MainActivity;

import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.tortenix.socialapp.utils.twitter.Tweet;
import org.tortenix.socialapp.utils.twitter.TwitterPostUtils;

import twitter4j.Status;

@RunWith(AppTestRunner.class)
public class TwitterFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;

    /**
     * Each test begins signed out, so every login goes through the browser step again.
     */
    @Before
    public void signOut() throws Exception {
        AppTests.signOutOfTwitter();
    }

    /** Starts the app, opens Twitter from the drawer and plays the browser for the login. */
    private void openTwitterAndLogIn() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        AppTests.idle();
        AppTests.tapRow((RecyclerView) activity.findViewById(R.id.drawerList), 7);
        assertTrue(AppTests.mainFragment(activity) instanceof TwitterFragment);
        playBrowser();
        list = (RecyclerView) AppTests.mainFragment(activity).getView().findViewById(R.id.listView);
        // An empty adapter means the timelines have not arrived yet, so the test idles until at
        // least one row exists.
        AppTests.idleUntil("the timeline", () -> list.getAdapter().getItemCount() > 0);
    }

    /** Follows the URL the login opened, as the browser would, and hands its callback to the app. */
    private void playBrowser() throws Exception {
        // A one-element array, because the lambda below can only capture effectively final locals
        // but must hand back the intent it found.
        Intent[] browser = new Intent[1];
        // Polls the started activities until the login's browser intent appears;
        // getNextStartedActivity removes what it returns, so the intent is kept in the array for
        // the lines below.
        AppTests.idleUntil("the login to open the browser", () -> (browser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        // newIntent hands the redirected callback to the running activity, as if the browser had
        // returned to the app.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(AppTests.redirect(browser[0].getDataString()))));
    }

    private View row(int position) {
        // Rows outside the visible range are not laid out, so the list scrolls and idles before
        // findViewByPosition, which would otherwise give null.
        list.scrollToPosition(position);
        AppTests.idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private int icon(int position) {
        return shadowOf(((ImageView) row(position).findViewById(R.id.btn_favourite)).getDrawable()).getCreatedFromResId();
    }

    private int positionOf(Predicate<Tweet> wanted) {
        TweetAdapter adapter = (TweetAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (wanted.test(adapter.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    private void waitForToast(String text) {
        AppTests.idleUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Pulls the list down: SwipeRefreshLayout calls its listener when its spinner's animation ends,
     * which runs only while the screen draws, so the listener is called here as that end would.
     */
    private void startPull() throws Exception {
        // getDeclaredField throws NoSuchFieldException if SwipeRefreshLayout has no field of this
        // name, which fails the test at the pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(AppTests.mainFragment(activity).getView()
                .findViewById(R.id.swipe_refresh_layout))).onRefresh();
    }

    /** A pull, then the 3 seconds of its spinner. */
    private void pull() throws Exception {
        startPull();
        // Advances the main looper's clock by three seconds so that the tasks posted for that span
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The age as the spec gives it: whole hours up to a day, then calendar days (UTC). */
    private static String age(String created) throws Exception {
        // The created text holds the month name, day, year, a 12-hour time and an AM/PM marker;
        // Locale.ENGLISH keeps the month name parsable under any default locale.
        Date date = new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.ENGLISH).parse(created);
        Duration gone = Duration.between(date.toInstant(), new Date().toInstant());
        // Up to and including one day, whole hours are counted: exactly 24 hours gives "24 hours
        // ago", and 90 minutes gives "1 hour ago" because toHours truncates and only counts above
        // one take the plural.
        if (gone.compareTo(Duration.ofDays(1)) <= 0) {
            return gone.toHours() + (gone.toHours() > 1 ? " hours ago" : " hour ago");
        }
        // Past a day, the count is calendar dates apart in UTC, not 24-hour spans: going 30 hours
        // back from 03:00 UTC crosses two midnights, so it gives "2 days ago".
        long days = ChronoUnit.DAYS.between(date.toInstant().atZone(ZoneId.of("UTC")).toLocalDate(), LocalDate.now(ZoneId.of("UTC")));
        return days + (days > 1 ? " days ago" : " day ago");
    }

    @Test
    public void loginThroughTheServerShowsTheTimelinesOfTheNamesInData() throws Exception {
        openTwitterAndLogIn();

        TweetAdapter adapter = (TweetAdapter) list.getAdapter();
        // The adapter holds 40 tweets, and row 20 already shows the second screen name and its
        // display name.
        assertEquals(40, adapter.getItemCount());
        assertEquals("@tortenix", text(0, R.id.textViewScreenName));
        assertEquals("Tortenix", text(0, R.id.textViewName));
        assertEquals("Dark theme preview builds are ready for testers.", text(20, R.id.tweet_text));
        assertEquals("@tortenixdev", text(20, R.id.textViewScreenName));
        assertEquals("Tortenix Developers", text(20, R.id.textViewName));
        // Rows 20 to 24 are compared with what age gives for each tweet's creation text and with
        // its favourite state, so the time label and the icon both follow the adapter's data.
        for (int i = 0; i < 5; i++) {
            Tweet tweet = adapter.getItem(20 + i);
            assertEquals(age(tweet.getDateCreated()), text(20 + i, R.id.time));
            assertEquals(tweet.isFavorited() ? R.drawable.favorite : R.drawable.un_favorite, icon(20 + i));
        }
    }

    @Test
    public void aLoginCancelledInTheBrowserOrRefusedByTheServerLeavesNoSpinner() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        AppTests.idle();
        AppTests.tapRow((RecyclerView) activity.findViewById(R.id.drawerList), 7);
        AppTests.idleUntil("the login to open the browser", () -> shadowOf(activity).getNextStartedActivity() != null);

        // A callback carrying denied=1 plays a login cancelled in the browser, after which no
        // dialog may be left showing.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.OAUTH_CALLBACK_URL_TWITTER_TIMELINE + "?denied=1")));
        AppTests.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A token and verifier that the server refuses; the app reports this with the
        // posting-failed toast and must still hide its dialog.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.OAUTH_CALLBACK_URL_TWITTER_TIMELINE
                + "?oauth_token=1&oauth_verifier=wrong")));
        waitForToast("Tweet posting failed.");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void favouriteAndUnfavouriteReachTheServerAndTheRefreshedRowShowsIt() throws Exception {
        openTwitterAndLogIn();
        TweetAdapter adapter = (TweetAdapter) list.getAdapter();
        long id = adapter.getItem(21).getId();
        // The status is found by id rather than by position, because each refresh may put it in
        // another row.
        Predicate<Tweet> status = t -> t.getId() == id;
        boolean favourited = adapter.getItem(21).isFavorited();

        // Toggles once and then back, so the status ends in the state it started in.
        for (boolean favourite : new boolean[] {!favourited, favourited}) {
            row(positionOf(status)).findViewById(R.id.btn_favourite).performClick();
            int expected = favourite ? R.drawable.favorite : R.drawable.un_favorite;
            // The refresh that the broadcast starts reads the status back from the server.
            AppTests.idleUntil("the refreshed row", () -> adapter.getItem(positionOf(status)).isFavorited() == favourite);
            assertEquals(expected, icon(positionOf(status)));
        }
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        openTwitterAndLogIn();

        // Scrolling to the last of the 40 rows is what asks for the next page.
        row(39);

        TweetAdapter adapter = (TweetAdapter) list.getAdapter();
        AppTests.idleUntil("the next page", () -> adapter.getItemCount() > 40);
        // The appended page goes at the end of the list, so the last item is checked against a
        // known tweet of that page.
        assertEquals("Welcome to the Tortenix developers account.", adapter.getItem(adapter.getItemCount() - 1).getText());

        // Rotated, the list keeps both pages, and the next scroll asks for the page after them.
        int shown = adapter.getItemCount();
        // recreate destroys and rebuilds the activity as a rotation would, so the activity and
        // list fields are fetched again.
        controller.recreate();
        activity = controller.get();
        list = (RecyclerView) AppTests.mainFragment(activity).getView().findViewById(R.id.listView);
        assertEquals(shown, list.getAdapter().getItemCount());
        row(shown - 1);
        AppTests.idleUntil("the page after them", () -> !ShadowDialog.getLatestDialog().isShowing());
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            assertTrue("tweet " + i + " shown once", ids.add(((TweetAdapter) list.getAdapter()).getItem(i).getId()));
        }
        // Every add succeeded, so this also means the count stayed at shown: the page after them
        // brought no new tweet and repeated none.
        assertEquals(shown, ids.size());
    }

    @Test
    public void leavingTheScreenWhileThePullSpinsRefreshesNothing() throws Exception {
        openTwitterAndLogIn();

        // The pull starts, but its three seconds run only after the drawer has switched screens,
        // so the refresh must not act on the fragment that was left or show a toast.
        startPull();
        AppTests.openFromDrawer(activity, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(AppTests.mainFragment(activity) instanceof TwitterFragment);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replyAndRetweetReachTheServerAndAPullShowsThem() throws Exception {
        openTwitterAndLogIn();
        Tweet original = ((TweetAdapter) list.getAdapter()).getItem(20);

        row(20).findViewById(R.id.btn_reply).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText reply = (EditText) dialog.findViewById(R.id.tweetEditText);
        // The reply box opens prefilled with the author's screen name and a space.
        assertEquals("@tortenixdev ", reply.getText().toString());
        // nanoTime makes the reply text unique, so a match below cannot be a reply left by an
        // earlier run.
        String words = "thanks " + System.nanoTime();
        reply.append(words);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Status tweeted successfully");
        row(20).findViewById(R.id.btn_retweet).performClick();
        waitForToast("Status re-tweeted successfully");

        pull();

        AppTests.idleUntil("the refreshed list", () -> positionOf(t -> t.getText().equals("@tortenixdev " + words)) >= 0);
        // A retweet shows as RT, the original author's name and the original text, listed under
        // the signed-in account's screen name.
        int retweet = positionOf(t -> t.getText().equals("RT @tortenixdev: " + original.getText()));
        assertTrue(retweet >= 0);
        assertEquals("@tortenix", text(retweet, R.id.textViewScreenName));
    }

    @Test
    public void replyTweetLogsInThroughTheCallbackAndPostsAReplyToThatStatus() throws Exception {
        openTwitterAndLogIn();
        long id = ((TweetAdapter) list.getAdapter()).getItem(20).getId();
        // Signing out after taking the id makes replyTweet start a fresh login, which playBrowser
        // then completes.
        signOut();
        TwitterPostUtils poster = (TwitterPostUtils) activity.getTwitterPoster();
        String words = "see you there " + System.nanoTime();

        poster.replyTweet(id, "tortenixdev", words);
        playBrowser();

        waitForToast("Status reply sent successfully");
        // Stays 0 if the reply is not found in the account's timeline, and the assertion below
        // then fails.
        long inReplyTo = 0;
        for (Status status : poster.getTwitter().getUserTimeline("tortenix")) {
            if (status.getText().equals("@tortenixdev " + words)) {
                inReplyTo = status.getInReplyToStatusId();
            }
        }
        assertEquals(id, inReplyTo);
    }

    @Test
    public void withoutNetworkShowsTheToastAndTheEmptyText() {
        MainActivity activity = AppTests.startMain();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        AppTests.tapRow((RecyclerView) activity.findViewById(R.id.drawerList), 7);

        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, AppTests.mainFragment(activity).getView().findViewById(R.id.empty_textView).getVisibility());
        // No started activity means no browser was opened for a login.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
