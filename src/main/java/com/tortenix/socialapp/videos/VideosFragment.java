/*
 * Screen that lists a channel's videos in a grid, filled page by page from YoutubeVideosService.
 * startService sends the service the feature's first data entry, the next-page token and a
 * ServiceResultReceiver wired back to this fragment; onReceiveResult appends each returned page to
 * videos, stores the latest model and token, and refreshes the adapter. First creation,
 * pull-to-refresh and scrolling to the end all call startService, which sends a request only on
 * the first call or while a next-page token exists. The loading flag holds back scroll-triggered
 * requests until a finished result arrives, and the latest page model is saved across recreation.
 */
package com.tortenix.socialapp.videos;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortenix.socialapp.R;
import com.tortenix.socialapp.activity.MainActivity;
import com.tortenix.socialapp.listener.RecyclerItemClickListener;
import com.tortenix.socialapp.services.ServiceResultReceiver;
import com.tortenix.socialapp.utils.Features;
import com.tortenix.socialapp.utils.GenericConstants;
import com.tortenix.socialapp.utils.NotificationUtils;
import com.tortenix.socialapp.utils.ServiceReceiver;
import com.tortenix.socialapp.utils.Utils;
import com.tortenix.socialapp.videos.facebook.FacebookVideo;
import com.tortenix.socialapp.videos.youtube.YoutubeDataModel;
import com.tortenix.socialapp.videos.youtube.YoutubeVideo;

import java.util.ArrayList;
import java.util.List;

public class VideosFragment extends Fragment implements ServiceReceiver {

    private static String TAG = VideosFragment.class.getSimpleName();
    /**
     * Backing list shared by reference with VideoAdapter; every page is appended here and the
     * adapter sees it after notifyDataSetChanged.
     */
    private List<Object> videos = new ArrayList<Object>();
    private RecyclerView.Adapter videosAdapter;
    private ServiceResultReceiver videosReceiver;
    private RecyclerView videosRecyclerView;
    private GridLayoutManager gridLayoutManager;
    private View rootView;
    /**
     * Model of the most recently received page; this, not the whole list, is what
     * onSaveInstanceState stores.
     */
    private YoutubeDataModel data;
    /**
     * Token for the page after data; apart from the first call, startService requests more only
     * while this is non-null.
     */
    private String nextPage = null;
    /**
     * Lets the first startService run without a token; cleared when a request is dispatched or
     * saved state is restored.
     */
    private boolean firstCall = true;
    /**
     * True when the scroll listener may start a request: startService clears it and only a
     * SERVICE_STATUS_FINISHED result sets it again.
     */
    private boolean loading = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_videos, container, false);
        videosRecyclerView = (RecyclerView) rootView.findViewById(R.id.videos_recycler_view);
        // The adapter wraps this fragment's own videos list, so later appends need only a
        // notifyDataSetChanged.
        videosRecyclerView.setHasFixedSize(true);
        videosAdapter = new VideoAdapter(videos);
        videosRecyclerView.setAdapter(videosAdapter);

        // The receiver gets a Handler on this thread and forwards results to this fragment through
        // setReceiver; startService hands it to the service.
        videosReceiver = new ServiceResultReceiver(new Handler());
        videosReceiver.setReceiver(this);

        ((MainActivity) getActivity()).hideFloatingActionButton();

        // Three cases: a fresh start with network fetches the first page, a recreated fragment
        // restores the saved page even when offline, and a fresh start offline shows the empty
        // view and a toast.
        if (Utils.isNetworkAvailable(getActivity()) && savedInstanceState == null) {
            startService();
        } else if (savedInstanceState != null) {
            if (videosAdapter != null) {
                try {
                    // If nothing was saved, data is null and the next line throws
                    // NullPointerException, landing in the catch below.
                    data = (YoutubeDataModel) savedInstanceState.get(getString(R.string.Videos_List));
                    videos.addAll(data.getItems());
                    // Paging goes on after the saved page, not from page one.
                    nextPage = data.getNextPageToken();
                    firstCall = false;
                    videosAdapter.notifyDataSetChanged();
                    videosRecyclerView.setAdapter(videosAdapter);
                    setEmptyView(false);
                } catch (NullPointerException e) {
                    // firstCall is still true when the exception hits, so this startService does
                    // send a first-page request.
                    startService();
                }
            }
        } else {
            setEmptyView(true);
            NotificationUtils.showToast(getActivity(), R.string.no_network);
        }

        final SwipeRefreshLayout swipeView = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeView.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // postDelayed with 0 ms queues the hide right after this callback, so the
                        // swipe spinner only flashes; startService shows its own progress dialog
                        // when it sends a request.
                        swipeView.setRefreshing(true);
                        (new Handler()).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                swipeView.setRefreshing(false);
                            }
                        }, 0);
                        // Refresh neither clears videos nor resets paging: startService fetches
                        // the next page when a token exists, the first page if none was ever
                        // requested, and otherwise does nothing.
                        if (Utils.isNetworkAvailable(getActivity())) {
                            startService();
                        } else {
                            NotificationUtils.showToast(getActivity(), R.string.no_network);
                        }
                    }
                }
        );

        // Covers a restore that yielded no items or a request still pending; a finished result
        // hides the empty view again.
        if (videos.size() == 0) {
            setEmptyView(true);
        }
        ((VideoAdapter) videosAdapter).setOnItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                OpenDetailView(position);
            }
        });
        // Must run before the scroll listener fires, because the listener reads gridLayoutManager.
        setGridLayout();
        videosRecyclerView.setOnScrollListener(new LazyLoadingScrollListener());
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the latest page model goes into the bundle; a restore adds just that page's items
        // and continues paging from its token.
        outState.putSerializable(getString(R.string.Videos_List), data);
    }

    /**
     * Two columns in portrait and four in landscape, matching VideoAdapter's half and quarter
     * thumbnail widths; any other orientation value keeps the previous manager, which is null on
     * the very first call.
     */
    private void setGridLayout() {

        int screenOrientation = getActivity().getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        } else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        }
        videosRecyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setGridLayout();
    }

    private void startService() {
        // Example: after a response without a next-page token, nextPage is null and firstCall
        // false, so scroll and refresh calls do nothing.
        if (firstCall || nextPage != null) {
            firstCall = false;
            // Clearing loading here stops the scroll listener, which fires on every scroll event,
            // from sending duplicates while this request is out.
            loading = false;
            NotificationUtils.showProgressDialog(getActivity(), getString(R.string.string_loading));
            Intent intent = new Intent(getActivity(), YoutubeVideosService.class);
            // getArguments() must be non-null and carry the feature under INTENT_FEATURE; only its
            // first data entry is sent.
            Features feature = (Features) getArguments().getSerializable(GenericConstants.INTENT_FEATURE);
            if (feature != null && feature.data != null && feature.data.length > 0) {
                intent.putExtra("nextPage", nextPage);
                intent.putExtra(GenericConstants.INTENT_DATA, feature.data[0]);
                intent.putExtra(GenericConstants.INTENT_RECEIVER_DATA, videosReceiver);
                getActivity().startService(intent);
            } else {
                // firstCall and loading are already cleared at this point, so no later scroll or
                // refresh call sends a request either.
                NotificationUtils.showToast(getActivity(), R.string.no_data);
            }
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            // A running status shows the loading dialog again.
            case GenericConstants.SERVICE_STATUS_RUNNING:
                NotificationUtils.showProgressDialog(getActivity(), getString(R.string.string_loading));
                break;
            case GenericConstants.SERVICE_STATUS_FINISHED:
                // Re-enables scroll paging before the page is processed.
                loading = true;
                NotificationUtils.dismissProgressDialog();

                // Items are appended, never replaced, so a refresh adds a page rather than
                // reloading; a null item list adds nothing, but the token is still taken from this
                // response.
                data = (YoutubeDataModel) resultData.getSerializable(GenericConstants.INTENT_DATA);
                if (data.getItems() != null) {
                    videos.addAll(data.getItems());
                }
                nextPage = data.getNextPageToken();
                Handler handler = new Handler();
                // Adapter refresh and hiding the empty view are posted to run after this callback
                // returns rather than inline.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        videosAdapter.notifyDataSetChanged();
                        setEmptyView(false);
                    }
                });
                break;
            // On error the empty view shows even if earlier pages are listed, and loading stays
            // false, so scrolling sends no more requests; pull-to-refresh still calls
            // startService.
            case GenericConstants.SERVICE_STATUS_ERROR:
                NotificationUtils.dismissProgressDialog();
                setEmptyView(true);
                NotificationUtils.showToast(getActivity(), R.string.download_failed);
                break;
        }
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    /**
     * Builds the detail screen's Bundle from the tapped video: share fields for LinkedIn, Twitter
     * and email, plus Facebook, Google Plus and a title for YouTube items only, and the page to
     * open as a one-element array under INTENT_DATA. The whole Bundle then goes into the Intent
     * under INTENT_DATA as well.
     */
    private void OpenDetailView(int position) {
        if (Utils.isNetworkAvailable(getActivity())) {
            Object video = ((VideoAdapter) videosAdapter).getItem(position);

            Intent intent = new Intent(getActivity(), VideoActivity.class);
            if (video instanceof FacebookVideo) {
                FacebookVideo fbVideo = (FacebookVideo) video;
                // A Facebook video opens its source URL, which also serves as tweet text and
                // LinkedIn link; its description becomes the email body.
                String videoLink = fbVideo.getSource();
                final Bundle bundle = new Bundle();
                bundle.putString(GenericConstants.INTENT_LINKEDIN_COMMENT_TEXT, null);
                bundle.putString(GenericConstants.INTENT_LINKEDIN_TITLE, fbVideo.getName());
                bundle.putString(GenericConstants.INTENT_LINKEDIN_DESC, fbVideo.getDescription());
                bundle.putString(GenericConstants.INTENT_LINKEDIN_LINK_URL, fbVideo.getSource());
                bundle.putString(GenericConstants.INTENT_LINKEDIN_IMAGE_URL, null);

                bundle.putString(GenericConstants.INTENT_TWEET, fbVideo.getSource());
                bundle.putString(GenericConstants.INTENT_BODY, fbVideo.getDescription());
                bundle.putString(GenericConstants.INTENT_SUBJECT, "");

                // The page to open is the video link, the array's only entry.
                String[] videoLinks = {videoLink};
                bundle.putStringArray(GenericConstants.INTENT_DATA, videoLinks);
                intent.putExtra(GenericConstants.INTENT_DATA, bundle);
            } else if (video instanceof YoutubeVideo) {
                YoutubeVideo ytVideo = (YoutubeVideo) video;
                // A YouTube video opens through the embed URL built from its id; that one URL is
                // reused as the LinkedIn, Facebook and Google Plus link and as tweet text and
                // email body.
                String videoLink = YoutubeUtil.getVideoOpenableUrl(ytVideo.getId().getVideoId());
                final Bundle bundle = new Bundle();
                bundle.putString(GenericConstants.INTENT_LINKEDIN_COMMENT_TEXT, null);
                bundle.putString(GenericConstants.INTENT_LINKEDIN_TITLE, ytVideo.getSnippet().getTitle());
                bundle.putString(GenericConstants.INTENT_LINKEDIN_DESC, ytVideo.getSnippet().getDescription());
                bundle.putString(GenericConstants.INTENT_LINKEDIN_LINK_URL, videoLink);
                bundle.putString(GenericConstants.INTENT_LINKEDIN_IMAGE_URL, null);

                bundle.putString(GenericConstants.INTENT_TWEET, videoLink);
                bundle.putString(GenericConstants.INTENT_BODY, videoLink);
                bundle.putString(GenericConstants.INTENT_SUBJECT, "");

                bundle.putString(GenericConstants.INTENT_FACEBOOK_TITLE, ytVideo.getSnippet().getTitle());
                bundle.putString(GenericConstants.INTENT_FACEBOOK_DESC, ytVideo.getSnippet().getDescription());
                bundle.putString(GenericConstants.INTENT_FACEBOOK_IMAGE_URL, null);
                bundle.putString(GenericConstants.INTENT_FACEBOOK_LINK_URL, videoLink);
                bundle.putString(GenericConstants.INTENT_FACEBOOK_SHARING, getString(R.string.share_video_on_wall));

                bundle.putString(GenericConstants.INTENT_GOOGLE_PLUS_TEXT, ytVideo.getSnippet().getDescription());
                bundle.putString(GenericConstants.INTENT_GOOGLE_PLUS_URL, videoLink);
                bundle.putString(GenericConstants.INTENT_TITLE, "Video");

                String[] videoLinks = {videoLink};
                bundle.putStringArray(GenericConstants.INTENT_DATA, videoLinks);

                intent.putExtra(GenericConstants.INTENT_DATA, bundle);
            }

            // An item of any other type still starts VideoActivity, only without extras.
            getActivity().startActivity(intent);
        } else {
            NotificationUtils.showToast(getActivity(), R.string.no_network);
        }
    }

    /**
     * Looks the view up on each call through rootView, so it works only after onCreateView has
     * inflated the layout.
     */
    private void setEmptyView(Boolean toBeVisible) {
        TextView emptyTextView = (TextView) rootView.findViewById(R.id.empty_textView);
        if (toBeVisible)
            emptyTextView.setVisibility(View.VISIBLE);
        else
            emptyTextView.setVisibility(View.GONE);
    }

    /**
     * Starts a request once the last item is in view, e.g. 6 visible children starting at position
     * 14 of 20 items gives 6 + 14 ≥ 20. The loading flag keeps this to one request per page.
     */
    private class LazyLoadingScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = gridLayoutManager.getChildCount();
            int totalItemCount = gridLayoutManager.getItemCount();
            int pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition();
            if (loading) {
                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    startService();
                }
            }
        }
    }
}
