/*
 * Shows a careers feed as a list that can be filtered by location. A fresh fragment with network
 * starts CareersService with a ServiceResultReceiver and handles its status codes in
 * onReceiveResult. Otherwise it reads the cached JSON file through FileReadAsyncTask and parses it
 * with Gson. Both paths store the full feed in careersFeed, seed seletedItems with every distinct
 * location on first load, and attach a CareersAdapter whose row taps open WebViewActivity with the
 * job link and share texts. The filter menu opens a multi-choice dialog that edits seletedItems,
 * and on Save the list is rebuilt from the full feed.
 */
package com.tortenix.socialapp.careers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tortenix.socialapp.FileUtils.FileReadAsyncTask;
import com.tortenix.socialapp.R;
import com.tortenix.socialapp.activity.MainActivity;
import com.tortenix.socialapp.listener.AsyncTaskListener;
import com.tortenix.socialapp.listener.RecyclerItemClickListener;
import com.tortenix.socialapp.services.ServiceResultReceiver;
import com.tortenix.socialapp.utils.Features;
import com.tortenix.socialapp.utils.GenericConstants;
import com.tortenix.socialapp.utils.NotificationUtils;
import com.tortenix.socialapp.utils.ServiceReceiver;
import com.tortenix.socialapp.utils.Utils;
import com.tortenix.socialapp.webview.WebViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fragment carrers to show careers jobs
 */
public class CareersFragment extends Fragment implements ServiceReceiver {

    private static String TAG = CareersFragment.class.getSimpleName();
    private View rootView;
    private RecyclerView careersRecyclerView;
    /**
     * Current adapter, which may show a filtered subset. OpenDetailView indexes this adapter
     * rather than careersFeed, so a tapped position maps to the right job after filtering.
     */
    private RecyclerView.Adapter careersAdapter;
    /**
     * Full unfiltered feed from the last service result or cached file; every filter pass starts
     * from it. Null until one of them arrives.
     */
    private CareersFeed careersFeed;
    /**
     * Locations currently ticked, shared by the filter dialog, the Save handler and
     * onReceiveResult. It stays empty until a feed has been loaded, which keeps the filter menu
     * closed. The first load fills it with every distinct location, and it is kept across
     * refreshes, so a later service result is filtered the same way.
     */
    final ArrayList<String> seletedItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Needed so onCreateOptionsMenu adds the filter item.
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_carrers, container, false);
        // Service results reach onReceiveResult through this receiver, which startService passes
        // to the service inside the intent.
        ServiceResultReceiver carrersReceiver = new ServiceResultReceiver(new Handler());
        carrersReceiver.setReceiver(this);
        ((MainActivity) getActivity()).hideFloatingActionButton();
        // The arguments must hold a Features under INTENT_FEATURE; the cached-file branch uses its
        // title without a null check.
        Features feature = (Features) getArguments().getSerializable(GenericConstants.INTENT_FEATURE);
        final SwipeRefreshLayout swipeView = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeView.setRefreshing(true);
                // The swipe spinner is cleared on the next main-loop pass; the reload shows
                // progress through the dialog that startService opens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeView.setRefreshing(false);
                    }
                }, 0);
                // A refresh without network only shows a toast and keeps the current list.
                if (Utils.isNetworkAvailable(getActivity())) {
                    startService(carrersReceiver);
                } else {
                    NotificationUtils.showToast(getActivity(), R.string.no_network);
                    // no internet connection
                }
            }
        });

        careersRecyclerView = (RecyclerView) rootView.findViewById(R.id.career_recycler_view);
        careersRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager carrersLayoutManager = new LinearLayoutManager(this.getActivity());
        careersRecyclerView.setLayoutManager(carrersLayoutManager);
        // Only a fresh fragment with network fetches from the service. A recreated fragment
        // (savedInstanceState set) or one without network reads the cached file, so a rotation
        // does not refetch.
        if (Utils.isNetworkAvailable(getActivity()) && savedInstanceState == null) {
            // The dialog is shown here and again inside startService, which dismisses it when the
            // feature has no data.
            NotificationUtils.showProgressDialog(getActivity(), getActivity().getResources().getString(R.string.string_loading));
            startService(carrersReceiver);
        } else {
            FileReadAsyncTask fileReadAsyncTask = new FileReadAsyncTask(getActivity(),
                    new AsyncTaskListener() {
                        @Override
                        public void onTaskComplete(String result) {
                            // An empty or null file result is reported as no network and shows the
                            // empty view.
                            if (!TextUtils.isEmpty(result)) {
                                setEmptyView(false);
                                Gson gson = new Gson();
                                careersFeed = gson.fromJson(result, CareersFeed.class);
                                // The cached feed is shown in full; seletedItems is only seeded
                                // here, not applied, unlike in onReceiveResult.
                                careersAdapter = new CareersAdapter(careersFeed.getJobs());
                                careersRecyclerView.setAdapter(careersAdapter);
                                ((CareersAdapter) careersAdapter).setOnItemClickListener(new RecyclerItemClickListener() {
                                    @Override
                                    public void onItemClick(int position, View v) {
                                        OpenDetailView(position);

                                    }
                                });
                                // Seeds the selection only when none exists, which also enables
                                // the filter menu.
                                if (seletedItems.size() == 0) {
                                    CharSequence[] distinctLocations = getDistinctLocations();
                                    if (distinctLocations.length > 0) {
                                        for (CharSequence ch : distinctLocations
                                                ) {
                                            seletedItems.add(ch.toString());
                                        }
                                    }
                                }
                            } else {

                                NotificationUtils.showToast(getActivity(), R.string.no_network);
                                setEmptyView(true);
                            }
                        }
                    },
                    false);

            // Same directory and file name that startService passes to the service as
            // INTENT_OFFLINE_FILEPATH and INTENT_OFFLINE_FILENAME, e.g. companyName/Jobs/ and
            // offlineJobs for a feature titled Jobs.
            String offlineFilePath = GenericConstants.config.generalConfig.companyName + File.separator + feature.title + File.separator;
            fileReadAsyncTask.execute(offlineFilePath, "offline" + feature.title
            );
        }
        return rootView;
    }

    /**
     * Toggles only the empty-state text; the RecyclerView keeps its adapter.
     */
    private void setEmptyView(Boolean toBeVisible) {
        TextView emptyTextView = (TextView) rootView.findViewById(R.id.empty_textView);
        if (toBeVisible) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts CareersService only when the feature has at least one data entry, sending the first
     * entry together with the cache location and the receiver. Otherwise it closes the loading
     * dialog the caller opened, shows a no-data toast and shows the empty view.
     */
    private void startService(ServiceResultReceiver carrersReceiver) {
        Intent intent = new Intent(getActivity(), CareersService.class);
        Features feature = (Features) getArguments().getSerializable(GenericConstants.INTENT_FEATURE);
        if (feature != null && feature.data != null && feature.data.length > 0) {
            NotificationUtils.showProgressDialog(getActivity(), getActivity().getResources().getString(R.string.string_loading));
            intent.putExtra(GenericConstants.INTENT_DATA, feature.data[0]);
            intent.putExtra(GenericConstants.INTENT_OFFLINE_FILEPATH, GenericConstants.config.generalConfig.companyName + File.separator + feature.title + File.separator);
            intent.putExtra(GenericConstants.INTENT_OFFLINE_FILENAME, "offline" + feature.title);
            intent.putExtra(GenericConstants.INTENT_RECEIVER_DATA, carrersReceiver);
            getActivity().startService(intent);
        } else {
            NotificationUtils.dismissProgressDialog();
            NotificationUtils.showToast(getActivity(), R.string.no_data);
            setEmptyView(true);
        }
    }

    /**
     * Opens the tapped job in WebViewActivity when online, else shows a toast. The position
     * indexes careersAdapter, which may hold a filtered list, so the job is read from that
     * adapter.
     */
    private void OpenDetailView(int position) {
        if (Utils.isNetworkAvailable(getActivity())) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            CareersJobs careersJobs = ((CareersAdapter) careersAdapter).
                    getItem(position);

            // The detail URL goes in as a one-element array under INTENT_DATA in the nested
            // bundle.
            String[] detailLink = {careersJobs.getDetail_url()};
            Bundle bundle = new Bundle();
            bundle.putString(GenericConstants.INTENT_LINKEDIN_COMMENT_TEXT, null);
            bundle.putString(GenericConstants.INTENT_LINKEDIN_TITLE, getString(R.string.career_sharing_title));
            // Share text is the description resource, then the job title, the by resource, the
            // company, the at resource and the detail URL. The same text is used for LinkedIn,
            // email, Facebook and Google Plus.
            bundle.putString(GenericConstants.INTENT_LINKEDIN_DESC, getString(R.string.career_sharing_description) + careersJobs.getTitle() + getString(R.string.by) + careersJobs.getCompany_name() + getString(R.string.at) + careersJobs.getDetail_url());
            bundle.putString(GenericConstants.INTENT_LINKEDIN_LINK_URL, careersJobs.getDetail_url());
            bundle.putString(GenericConstants.INTENT_LINKEDIN_IMAGE_URL, null);
            // The tweet is the title, a newline and the apply URL, whereas the other share texts
            // use the detail URL.
            bundle.putString(GenericConstants.INTENT_TWEET, careersJobs.getTitle() + "\n" + careersJobs.getApply_url());
            bundle.putString(GenericConstants.INTENT_BODY, getString(R.string.career_sharing_description) + careersJobs.getTitle() + getString(R.string.by) + careersJobs.getCompany_name() + getString(R.string.at) + careersJobs.getDetail_url());
            bundle.putString(GenericConstants.INTENT_SUBJECT, getString(R.string.career_sharing_title));

            bundle.putString(GenericConstants.INTENT_FACEBOOK_TITLE, getString(R.string.career_sharing_title));
            bundle.putString(GenericConstants.INTENT_FACEBOOK_DESC, getString(R.string.career_sharing_description) + careersJobs.getTitle() + getString(R.string.by) + careersJobs.getCompany_name() + getString(R.string.at) + careersJobs.getDetail_url());
            bundle.putString(GenericConstants.INTENT_FACEBOOK_IMAGE_URL, null);
            bundle.putString(GenericConstants.INTENT_FACEBOOK_LINK_URL, careersJobs.getDetail_url());
            bundle.putString(GenericConstants.INTENT_FACEBOOK_SHARING, getString(R.string.share_link_on_wall));

            bundle.putString(GenericConstants.INTENT_GOOGLE_PLUS_TEXT, getString(R.string.career_sharing_description) + careersJobs.getTitle() + getString(R.string.by) + careersJobs.getCompany_name() + getString(R.string.at) + careersJobs.getDetail_url());
            bundle.putString(GenericConstants.INTENT_GOOGLE_PLUS_URL, careersJobs.getDetail_url() );

            bundle.putString(GenericConstants.INTENT_TITLE, "Career");
            bundle.putStringArray(GenericConstants.INTENT_DATA, detailLink);
            // The whole bundle travels as one extra, also keyed INTENT_DATA.
            intent.putExtra(GenericConstants.INTENT_DATA, bundle);
            getActivity().startActivity(intent);

        } else {
            NotificationUtils.showToast(getActivity(), R.string.no_network);
        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.career_menu, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filter:
                // The dialog only opens once a feed has seeded seletedItems, which also keeps
                // getDistinctLocations from running while careersFeed is still null.
                if (seletedItems.size() > 0) {
                    showLocationFilter();
                }

                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * This method shows the locations in the popup for filteration
     */
    public void showLocationFilter() {
        // Dialog items are the distinct locations of the full feed, not only those of the jobs now
        // shown.
        final CharSequence[] distinctLocations = getDistinctLocations();
        boolean checkedItems[] = new boolean[distinctLocations.length];

        for (int i = 0; i < distinctLocations.length; i++) {
            // The array elements are String instances, so contains and remove here and below match
            // seletedItems by string equality.
            if (seletedItems.contains(distinctLocations[i])) {
                checkedItems[i] = true;
            }
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMultiChoiceItems(distinctLocations, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position, boolean isChecked) {

                // Ticks change seletedItems at once. Save only rebuilds the list from it, and
                // Cancel leaves the changes in place for the next dialog and the next service
                // result.
                if (isChecked) {
                    // If the user checked the item, add it to the selected items
                    if (!seletedItems.contains(distinctLocations[position])) {
                        seletedItems.add(distinctLocations[position].toString());
                    }

                } else if (seletedItems.contains(distinctLocations[position])) {
                    // Else, if the item is already in the array, remove it
                    seletedItems.remove(distinctLocations[position]);
                }
                // Unticking the last location refills the selection with every location, so the
                // selection is never left empty and Save then shows all jobs.
                if (seletedItems.size() == 0) {
                    for (int i = 0; i < distinctLocations.length; i++) {
                        seletedItems.add(distinctLocations[i].toString());
                    }

                }
            }
        });
        alertDialogBuilder.setTitle(getString(R.string.location_filter_lbl));
        // Not cancelable, so back presses and outside taps don't close it; only Save or Cancel
        // does.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.save_lbl), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (seletedItems.size() > 0) {
                            ArrayList<CareersJobs> careersJobsArrayList = new ArrayList<>();
                            // Jobs keep feed order. Location matching ignores case, and a job
                            // is added once even when two ticked spellings match it.
                            for (CareersJobs careersJob : careersFeed.getJobs()) {
                                for (String location : seletedItems) {
                                    if (careersJob.getLocation().equalsIgnoreCase(location)) {
                                        careersJobsArrayList.add(careersJob);
                                        break;
                                    }

                                }
                            }

                            // No match only shows the empty view; the previous adapter stays
                            // attached.
                            if (careersJobsArrayList.size() == 0) {
                                setEmptyView(true);
                            } else {
                                setEmptyView(false);
                                // A new adapter over the filtered list gets its own click
                                // listener, since positions now refer to this list.
                                careersAdapter = new CareersAdapter(careersJobsArrayList);
                                careersRecyclerView.setAdapter(careersAdapter);
                                ((CareersAdapter) careersAdapter).setOnItemClickListener(new RecyclerItemClickListener() {
                                    @Override
                                    public void onItemClick(int position, View v) {
                                        OpenDetailView(position);
                                    }
                                });
                            }
                        }

                    }
                })
                .setNegativeButton(getString(R.string.cancel_lbl), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // show alert
        alertDialog.show();
        // Buttons can be looked up only after show(), hence this order and the null checks.
        final Button cancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancel != null) {
            cancel.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        final Button save = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (save != null) {
            save.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

    }

    /**
     * This method will return distinct locations from the carrers object
     *
     * @return array of location
     */
    public CharSequence[] getDistinctLocations() {
        // Collects every job location and drops exact duplicates with a HashSet, so the order is
        // not the feed order and the check is case-sensitive. For example, locations 'Pune',
        // 'London' and 'pune' give three entries in some order. An empty job list gives an empty
        // array, and careersFeed must already be set.
        List<String> careersJobs = new ArrayList<>();
        CharSequence[] locations = new CharSequence[0];
        ArrayList<CareersJobs> careerJobs = careersFeed.getJobs();

        if (careerJobs.size() > 0) {
            for (CareersJobs jobs : careerJobs) {
                careersJobs.add(jobs.getLocation());

            }
            Set<String> hashsetList = new HashSet<>(careersJobs);
            ArrayList<String> LocationArrayList = new ArrayList<>(hashsetList);
            locations = LocationArrayList.toArray(new CharSequence[LocationArrayList.size()]);

        }
        return locations;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the activity to rebuild its options menu once this fragment goes, so the filter
        // item it added can be dropped.
        getActivity().invalidateOptionsMenu();
    }


    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // A result that comes after this fragment left its activity (the screen was left or
        // rotated) has no screen to show it on.
        if (getActivity() == null) {
            return;
        }
        switch (resultCode) {
            case GenericConstants.SERVICE_STATUS_RUNNING:
                // service is running
                NotificationUtils.showProgressDialog(getActivity(), getActivity().getResources().getString(R.string.string_loading));
                break;
            case GenericConstants.SERVICE_STATUS_FINISHED:
                // service finished
                NotificationUtils.dismissProgressDialog();
                // The service result replaces the full feed, so a refresh discards the previous
                // jobs.
                careersFeed = resultData.getParcelable(GenericConstants.INTENT_PARCELABLE);
                // Seeds the selection only on the first load, so a user's filter survives later
                // refreshes.
                if (seletedItems.size() == 0) {
                    CharSequence[] distinctLocations = getDistinctLocations();
                    for (CharSequence ch : distinctLocations
                            ) {
                        seletedItems.add(ch.toString());
                    }
                }

                // Same order-keeping, case-insensitive filter as Save. With jobs at 'Pune',
                // 'London' and 'pune' and the selection ['London'], only the London job is kept;
                // with ['Pune'], both Pune jobs are kept, each once.
                ArrayList<CareersJobs> careersJobsArrayList = new ArrayList<>();
                for (CareersJobs careersJob : careersFeed.getJobs()) {
                    for (String location : seletedItems) {
                        if (careersJob.getLocation().equalsIgnoreCase(location)) {
                            careersJobsArrayList.add(careersJob);
                            break;
                        }

                    }
                }

                // An empty match keeps whatever adapter was attached before and only shows the
                // empty view.
                if (careersJobsArrayList.size() == 0) {
                    setEmptyView(true);
                } else {
                    setEmptyView(false);
                    careersAdapter = new CareersAdapter(careersJobsArrayList);
                    // careersAdapter is replaced at once, but it is attached through a Handler on
                    // the calling thread's Looper, so that runs after this callback returns.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            careersRecyclerView.setAdapter(careersAdapter);
                            ((CareersAdapter) careersAdapter).setOnItemClickListener(new RecyclerItemClickListener() {
                                @Override
                                public void onItemClick(int position, View v) {
                                    OpenDetailView(position);

                                }
                            });
                        }
                    });

                }


                break;
            case GenericConstants.SERVICE_STATUS_ERROR:
                // Handle the error
                NotificationUtils.dismissProgressDialog();
                // The service supplies its error message under Intent.EXTRA_TEXT, and it is shown
                // as a toast.
                String error = resultData.getString(Intent.EXTRA_TEXT);
                // We have an error message to display.
                NotificationUtils.showToast(getActivity(), error);
                break;
            default:
                break;
        }

    }
}
