/*
 * Shows a paged, pull-to-refresh list of tweets for the tags passed in the fragment's "data"
 * argument. Pages come from the TwitterDownloader that MainActivity provides, and the callbacks
 * append to, or on refresh replace, the tweets list that TweetAdapter shares by reference. The
 * loading flag gates downloads: it is set false when a request starts and set true only when a
 * non-null result arrives, so scrolling cannot start a second request in the meantime. An empty
 * page sets endOfPages, which stops scroll loading. The list and page number are kept in the saved
 * instance state.
 */
package com.tortenix.socialapp.twitter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortenix.socialapp.R;
import com.tortenix.socialapp.SocialFragment;
import com.tortenix.socialapp.activity.MainActivity;
import com.tortenix.socialapp.utils.NotificationUtils;
import com.tortenix.socialapp.utils.Utils;

import java.util.Collection;

import org.tortenix.socialapp.utils.twitter.Twitter;
import org.tortenix.socialapp.utils.twitter.TwitterDownloader;

public class TwitterFragment extends SocialFragment {
    public static final String ACTION_REFRESH_TWEETS = "action_refresh_tweets";
    private TweetAdapter adapter;
    private RecyclerView listView;

    private View rootView;
    /**
     * Holds the last page requested; downloadTweets pre-increments it, so the first request asks
     * for page 1.
     */
    private int currentPage = 0;
    private Twitter tweets = new Twitter();
    private boolean endOfPages = false;
    /**
     * True means a scroll to the bottom may start another page download.
     */
    private boolean loading = true;
    private String[] tags;
    private LinearLayoutManager mLayoutManager;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(getString(R.string.Twitter_List), tweets);
        // The page count goes with the list, so the next scroll asks for the page after it.
        outState.putInt("currentPage", currentPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).hideFloatingActionButton();
        rootView = inflater.inflate(R.layout.fragment_twitter, container, false);

        listView = (RecyclerView) rootView.findViewById(R.id.listView);
        // The adapter receives tweets itself, so adding to tweets and calling notifyDataSetChanged
        // updates the rows.
        adapter = new TweetAdapter(getActivity(), tweets);

        mLayoutManager = new LinearLayoutManager(getActivity());
        listView.setHasFixedSize(true);
        listView.setLayoutManager(mLayoutManager);
        listView.setAdapter(adapter);


        if (tweets.size() == 0) {
            setEmptyView(true);
        }
        // getArguments() must be non-null here; the same tags go with every download and refresh.
        tags = this.getArguments().getStringArray("data");

        // There are three cases: a fresh start with network downloads page 1, restored state
        // reloads the saved list and page without any network call, and a fresh start offline
        // shows the empty view and a toast.
        if (Utils.isNetworkAvailable(getActivity()) && savedInstanceState == null) {
            downloadTweets();
        } else if (savedInstanceState != null) {
            if (adapter != null) {
                try {
                    // If this throws NullPointerException, the catch below downloads the next page
                    // instead.
                    tweets.addAll((Collection) savedInstanceState.getSerializable(getString(R.string.Twitter_List)));
                    currentPage = savedInstanceState.getInt("currentPage");
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                    setEmptyView(false);
                } catch (NullPointerException e) {
                    downloadTweets();
                }
            }
        } else {
            setEmptyView(true);
            NotificationUtils.showToast(getActivity(), R.string.no_network);
        }

        final SwipeRefreshLayout swipeView = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeView.setRefreshing(true);
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        swipeView.setRefreshing(false);
                        // The user may have left the screen during the 3 seconds.
                        if (getActivity() == null) {
                            return;
                        }
                        if (Utils.isNetworkAvailable(getActivity())) {
                            refreshTweets();

                        } else {
                            NotificationUtils.showToast(getActivity(), R.string.no_network);
                        }
                    }
                }, 3000);
            }
        });

        // Paired with removeReceiver in onDestroyView, so the receiver lives only as long as the
        // view.
        addReceiver(ACTION_REFRESH_TWEETS);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // setOnScrollListener holds a single listener, so each resume replaces the previous one
        // rather than adding another.
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!endOfPages) {

                    final int visibleItemCount = mLayoutManager.getChildCount();
                    final int totalItemCount = mLayoutManager.getItemCount();
                    final int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // The last item is on screen when the first visible position plus the
                        // visible count reaches the total. Example: 20 items, first visible 14 and
                        // 6 visible gives 20 >= 20, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            downloadTweets();
                        }
                    }
                }
            }
        });
    }

    private synchronized void refreshTweets() {
        loading = false;
        NotificationUtils.showProgressDialog(getActivity(), getString(R.string.Meesage_twiiter_dialog));
        final TwitterDownloader twitterDownloader = (TwitterDownloader) ((MainActivity) getActivity()).getTwitterDownloader();
        // Passes the current item count instead of a page number, and the callback replaces the
        // whole list with the result.
        twitterDownloader.downloadAllTwitterData(adapter.getItemCount(), tags, getRefreshTweetsListener());
    }

    private TwitterDownloader.Callback getRefreshTweetsListener() {
        return new TwitterDownloader.Callback() {
            @Override
            public void onDownload(Twitter twitter) {
                NotificationUtils.dismissProgressDialog();
                if (twitter != null) {
                    if (twitter.size() == 0) {
                        endOfPages = true;
                    }
                    tweets.clear();
                    tweets.addAll(twitter);
                    setEmptyView(false);
                    adapter.notifyDataSetChanged();
                    // A null result skips this block and leaves loading false, so scroll loading
                    // stays off until a later download succeeds.
                    loading = true;
                }

            }
        };
    }

    private TwitterDownloader.Callback getDownloadTweetsListener() {
        return new TwitterDownloader.Callback() {
            @Override
            public void onDownload(Twitter twitter) {
                NotificationUtils.dismissProgressDialog();
                if (twitter != null) {
                    if (twitter.size() == 0) {
                        endOfPages = true;
                    }
                    setEmptyView(false);
                    tweets.addAll(twitter);
                    adapter.notifyDataSetChanged();
                    loading = true;
                }

            }
        };
    }

    /**
     * Marks a load in progress, shows the progress dialog and asks for the next page; that dialog
     * is dismissed in either callback.
     */
    private synchronized void downloadTweets() {
        loading = false;
        NotificationUtils.showProgressDialog(getActivity(), getString(R.string.Meesage_twiiter_dialog));
        final TwitterDownloader twitterDownloader = (TwitterDownloader) ((MainActivity) getActivity()).getTwitterDownloader();
        // The page number advances before the request, whatever the request's outcome.
        twitterDownloader.downloadTwitterData(++currentPage, tags, getDownloadTweetsListener());
    }

    @Override
    protected void update(Intent intent) {
        super.update(intent);
        // Intents with any other action get only the base class handling.
        if (intent.getAction().equals(ACTION_REFRESH_TWEETS)) {
            refreshTweets();
        }
    }

    private void setEmptyView(Boolean toBeVisible) {
        // The view is looked up on each call, so this works only after onCreateView has set
        // rootView.
        final TextView emptyTextView = (TextView) rootView.findViewById(R.id.empty_textView);
        if (toBeVisible) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setVisibility(View.GONE);
        }
    }
}
