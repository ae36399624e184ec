/*
 * Displays one feature's RSS feed in a RecyclerView, either downloaded fresh or read from an
 * offline copy. On a first creation with a network connection, onCreateView starts
 * RssFeedsService, and the result comes back through onReceiveResult on the main thread via
 * rssReceiver. Otherwise it reads the offline file with FileReadAsyncTask and parses it with
 * ParseXmlFileAsyncTask. Both paths end by installing a new RssAdapter, or by showing the
 * empty-text view. Pull-to-refresh starts the service again, and tapping a row opens
 * WebViewActivity through OpenDetailView.
 */
package com.tortenix.socialapp.rss;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortenix.socialapp.FileUtils.FileReadAsyncTask;
import com.tortenix.socialapp.FileUtils.ParseXmlFileAsyncTask;
import com.tortenix.socialapp.R;
import com.tortenix.socialapp.activity.MainActivity;
import com.tortenix.socialapp.listener.AsyncTaskListener;
import com.tortenix.socialapp.listener.RecyclerItemClickListener;
import com.tortenix.socialapp.listener.RssAsyncTaskListener;
import com.tortenix.socialapp.services.ServiceResultReceiver;
import com.tortenix.socialapp.utils.Features;
import com.tortenix.socialapp.utils.GenericConstants;
import com.tortenix.socialapp.utils.NotificationUtils;
import com.tortenix.socialapp.utils.ServiceReceiver;
import com.tortenix.socialapp.utils.Utils;
import com.tortenix.socialapp.webview.WebViewActivity;

import java.io.File;
import java.util.ArrayList;

import org.tortenix.socialapp.utils.org.tortenix.socialapp.utils.rss.RssItem;

/**
 * To show the Rss feed contents in recycler view.
 */
public class RssFragment extends Fragment implements ServiceReceiver {

    private static String TAG = RssFragment.class.getSimpleName();
    private View rootView;
    /**
     * Created with a Handler on the main thread, so results sent from the service's worker thread
     * are delivered to onReceiveResult on the main thread.
     */
    private ServiceResultReceiver rssReceiver;
    /**
     * Declared with the general adapter type, so every use that needs getItem or
     * setOnItemClickListener casts it to RssAdapter.
     */
    private RecyclerView.Adapter rssAdapter;
    private RecyclerView rssRecyclerView;



    public RssFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_rss, container, false);
        rssReceiver = new ServiceResultReceiver(new Handler());
        rssReceiver.setReceiver(this);

        // The fragment needs arguments holding a Features under INTENT_FEATURE, because
        // feature.title is used to build the offline path below.
        Features feature = (Features) getArguments().getSerializable(GenericConstants.INTENT_FEATURE);

        ((MainActivity) getActivity()).hideFloatingActionButton();
        // savedInstanceState is null only on a fresh creation, so a recreated fragment, or one
        // with no network, reads the offline copy instead of downloading.
        if(Utils.isNetworkAvailable(getActivity()) && savedInstanceState==null) {
            startService();
        } else {



            // The callbacks below use rssRecyclerView, which is assigned later in this method
            // after the layout manager setup.
            FileReadAsyncTask fileReadAsyncTask = new FileReadAsyncTask(getActivity(), new AsyncTaskListener() {
                @Override
                public void onTaskComplete(String fileContent) {

                    // An empty or missing offline file shows the no-network toast and the empty
                    // text instead of parsing.
                    if (!TextUtils.isEmpty(fileContent))
                    {
                        // parse the contents of File
                        new ParseXmlFileAsyncTask(getActivity(), new RssAsyncTaskListener() {
                            @Override
                            public void onTaskComplete(ArrayList<RssItem> data) {
                                // An empty parse result hides the whole swipe layout, so only the
                                // empty text remains visible.
                                if (data.size() == 0) {
                                    ((SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout)).setVisibility(View.GONE);
                                    setEmptyView(true);
                                } else
                                {
                                    setEmptyView(false);
                                    rssAdapter = new RssAdapter(data);
                                    rssRecyclerView.setAdapter(rssAdapter);
                                    ((RssAdapter) rssAdapter).setOnItemClickListener(new RecyclerItemClickListener() {
                                        @Override
                                        public void onItemClick(int position, View v) {
                                            OpenDetailView(position);
                                        }

                                    });
                                }

                            }
                        }).execute(fileContent);
                    } else {
                        NotificationUtils.showToast(getActivity(), R.string.no_network);
                        setEmptyView(true);
                    }
                }
            },false);
            // The folder and file name are built exactly as in startService, so this read finds
            // the copy the service saved. For example, company name "co" and title "News" give
            // "co/News/" and "offlineNews".
            String offlineFilePath = GenericConstants.config.generalConfig.companyName + File.separator + feature.title + File.separator;
            fileReadAsyncTask.execute(offlineFilePath, "offline" + feature.title);
        }
        final SwipeRefreshLayout swipeView = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is switched on and then switched off by a message posted with zero
                // delay, so it stops right away. The progress dialog from startService shows the
                // download instead.
                swipeView.setRefreshing(true);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeView.setRefreshing(false);
                    }
                }, 0);
                // Without a network the existing list stays in place and only a toast is shown.
                if (Utils.isNetworkAvailable(getActivity())){
                    startService();
                }
                else {
                    NotificationUtils.showToast(getActivity(), R.string.no_network);
                }
            }
        });

        rssRecyclerView = (RecyclerView) rootView.findViewById(R.id.rss_recycler_view);


        // Tells RecyclerView that its own size does not depend on the adapter's contents.
        rssRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager rssLayoutManager = new LinearLayoutManager(getActivity());

        rssRecyclerView.setLayoutManager(rssLayoutManager);

        return rootView;
    }

    /**
     * Toggles only the empty-text view; callers hide or keep the list separately.
     */
    private void setEmptyView(Boolean toBeVisible)
    {
        TextView emptyTextView = (TextView) rootView.findViewById(R.id.empty_textView);
        if(toBeVisible){
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setVisibility(View.GONE);
        }
    }

    private void startService()
    {
        Intent intent = new Intent(getActivity(), RssFeedsService.class);

        Features feature = (Features) getArguments().getSerializable(GenericConstants.INTENT_FEATURE);
        // Only the first entry of feature.data is used as the feed URL. A missing feature or empty
        // data shows a toast and the empty text, and no service is started.
        if(feature != null && feature.data != null && feature.data.length > 0)
        {
            // The dialog stays up until onReceiveResult dismisses it on FINISHED or ERROR.
            NotificationUtils.showProgressDialog(getActivity(), getActivity().getResources().getString(R.string.string_loading));
            intent.putExtra(GenericConstants.INTENT_DATA, feature.data[0]);
            intent.putExtra(GenericConstants.INTENT_FOLDER_NAME, "rss");
            intent.putExtra(GenericConstants.INTENT_OFFLINE_FILEPATH, GenericConstants.config.generalConfig.companyName + File.separator + feature.title + File.separator);
            intent.putExtra(GenericConstants.INTENT_OFFLINE_FILENAME, "offline" + feature.title);
            // The receiver travels in the intent, and it is the only way the service reports back
            // to this fragment.
            intent.putExtra(GenericConstants.INTENT_RECEIVER_DATA, rssReceiver);
            getActivity().startService(intent);

        }else{
            NotificationUtils.showToast(getActivity(), R.string.no_data);
            setEmptyView(true);
        }
    }


    @Override
    public void onReceiveResult(int resultCode, Bundle responseData)
    {
        switch (resultCode) {
            // RssFeedsService in this document sends only FINISHED or ERROR, so this case handles
            // senders that report progress.
            case GenericConstants.SERVICE_STATUS_RUNNING:
                NotificationUtils.showProgressDialog(getActivity(), getActivity().getResources().getString(R.string.string_loading));
                break;
            case GenericConstants.SERVICE_STATUS_FINISHED:

                NotificationUtils.dismissProgressDialog();
                ArrayList<RssItem> rssItemList = responseData.getParcelableArrayList(GenericConstants.INTENT_PARCELABLE_ARRAY_LIST);
                // An empty download is treated like an empty parse: the swipe layout is hidden and
                // the empty text is shown.
                if(rssItemList.size()==0){
                    ((SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout)).setVisibility(View.GONE);
                    setEmptyView(true);
                    break;
                }
                setEmptyView(false);
                // Each successful result replaces the adapter with a new one, and the old
                // adapter's list is no longer shown.
                rssAdapter = new RssAdapter(rssItemList);

                // Installing the adapter and its click listener is posted to the main-thread
                // queue, so it runs after this callback returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        rssRecyclerView.setAdapter(rssAdapter);
                        ((RssAdapter) rssAdapter).setOnItemClickListener(new RecyclerItemClickListener() {
                            @Override
                            public void onItemClick(int position, View v) {
                                OpenDetailView(position);
                            }
                        });
                    }
                });


                break;
            case GenericConstants.SERVICE_STATUS_ERROR:
                // The current adapter, if any, is kept, and the empty text is shown on top of it
                // alongside the failure toast.
                NotificationUtils.dismissProgressDialog();
                setEmptyView(true);
                NotificationUtils.showToast(getActivity(), R.string.download_failed);
                break;
        }
    }
    /**
     * The position comes from the current adapter, so it must be called only after rssAdapter is
     * set, which the click listener guarantees.
     */
    private void OpenDetailView(int position){
        RssItem rssItem = ((RssAdapter) rssAdapter).getItem(position);
        Intent intent = new Intent(getActivity(),WebViewActivity.class);
        // The item's content is wrapped in a one-element array because the bundle stores it with
        // putStringArray under INTENT_DATA.
        String [] rssContent = { ((RssAdapter) rssAdapter).getItem(position).getContent()};
        Bundle bundle=new Bundle();
        // Fields for each sharing target are filled from the same title, description and link, and
        // the image URLs and comment text are left null.
        bundle.putString(GenericConstants.INTENT_LINKEDIN_COMMENT_TEXT,null);
        bundle.putString(GenericConstants.INTENT_LINKEDIN_TITLE, rssItem.getTitle());
        bundle.putString(GenericConstants.INTENT_LINKEDIN_DESC,rssItem.getDescription());
        bundle.putString(GenericConstants.INTENT_LINKEDIN_LINK_URL, rssItem.getLink());
        bundle.putString(GenericConstants.INTENT_LINKEDIN_IMAGE_URL,null);
        bundle.putString(GenericConstants.INTENT_TWEET, rssItem.getLink());
        bundle.putString(GenericConstants.INTENT_BODY, rssItem.getLink());

        bundle.putString(GenericConstants.INTENT_SUBJECT, "");
        bundle.putString(GenericConstants.INTENT_FACEBOOK_TITLE, rssItem.getTitle());
        bundle.putString(GenericConstants.INTENT_FACEBOOK_DESC, rssItem.getDescription());
        bundle.putString(GenericConstants.INTENT_FACEBOOK_IMAGE_URL, null);
        bundle.putString(GenericConstants.INTENT_FACEBOOK_LINK_URL,rssItem.getLink());
        bundle.putString(GenericConstants.INTENT_FACEBOOK_SHARING, getString(R.string.share_link_on_wall));


        bundle.putString(GenericConstants.INTENT_GOOGLE_PLUS_TEXT, "");
        bundle.putString(GenericConstants.INTENT_GOOGLE_PLUS_URL, rssItem.getLink());
        bundle.putString(GenericConstants.INTENT_TITLE, "Post");
        bundle.putStringArray(GenericConstants.INTENT_DATA, rssContent);

        // The whole bundle is nested inside the intent under INTENT_DATA, separate from the
        // content array stored under the same key inside the bundle.
        intent.putExtra(GenericConstants.INTENT_DATA,bundle);
        getActivity().startActivity(intent);

    }
}
