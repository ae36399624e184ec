/*
 * Shows the slide shows for the feature passed in the fragment arguments. When online it fetches
 * fresh data through PresentationsService; otherwise it falls back to the last response saved on
 * disk. The service reports back through a ServiceResultReceiver that calls onReceiveResult, while
 * the offline path chains FileReadAsyncTask into ParsePresentationXMLAsyncTask. Both paths end by
 * showing the empty-state text or installing a new PresentationAdapter. Tapping a row opens
 * WebViewActivity, and pull-to-refresh reruns the service.
 */
package com.tortenix.socialapp.presentations;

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

public class PresentationsFragment extends Fragment implements ServiceReceiver {

	private static String TAG = PresentationsFragment.class.getSimpleName();

	private RecyclerView presentationRecyclerView;
	private RecyclerView.Adapter presentationAdapter;
	/**
	 * Handed to the service inside the intent; it is built with a Handler created on the main
	 * thread, so onReceiveResult runs there and may touch views.
	 */
	private ServiceResultReceiver presentationReceiver;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_presentation, container, false);

		presentationReceiver = new ServiceResultReceiver(new Handler());
		presentationReceiver.setReceiver(this);

		((MainActivity) getActivity()).hideFloatingActionButton();

		final Features feature = (Features) getArguments().getSerializable(GenericConstants.INTENT_FEATURE);

		// A fresh creation with a connection downloads new data; when offline, or when the
		// fragment is recreated with saved state, the last response saved on disk is parsed
		// instead.
		if (Utils.isNetworkAvailable(getActivity()) && savedInstanceState == null) {
			NotificationUtils.showProgressDialog(getActivity(), R.string.string_loading);
			startService();
		} else {
			FileReadAsyncTask fileReadAsyncTask = new FileReadAsyncTask(getActivity(), new AsyncTaskListener() {

				@Override
				public void onTaskComplete(String fileContent) {
					// An empty file read means nothing was cached, so the user is told there is no
					// network and the empty text is shown.
					if (!TextUtils.isEmpty(fileContent)) {
						ParsePresentationXMLAsyncTask parsePresentationXMLAsyncTask = new ParsePresentationXMLAsyncTask(getActivity(), new PresentationAsyncTaskListener() {

							@Override
							public void onTaskComplete(ArrayList<SlideShow> data) {
								// An empty parse result hides the whole swipe-refresh area, not
								// just the list, before showing the empty text.
								if (data.size() == 0) {
									SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
									mSwipeRefreshLayout.setVisibility(View.GONE);
									setEmptyView(true);
								} else {
									setEmptyView(false);
									// A new adapter is built for every result instead of updating
									// the old one, so the click listener must be attached again
									// each time.
									presentationAdapter = new PresentationAdapter(data);
									presentationRecyclerView.setAdapter(presentationAdapter);
									((PresentationAdapter) presentationAdapter).setOnItemClickListener(new RecyclerItemClickListener() {

										@Override
										public void onItemClick(int position, View v) {
											OpenDetailView(position);
										}
									});
								}
							}

						});
						parsePresentationXMLAsyncTask.execute(new String[] { fileContent });
					} else {
						NotificationUtils.showToast(getActivity(), R.string.no_network);
						setEmptyView(true);
					}
				}
			}, false);
			// Must match the path and file name that startService passes to the service, which
			// writes each downloaded response there; for a feature titled Talks the file is
			// "offlineTalks" in a folder "Talks" under the folder named by
			// generalConfig.companyName.
			String offlineFilePath = GenericConstants.config.generalConfig.companyName + File.separator + feature.title + File.separator;
			fileReadAsyncTask.execute(new String[] { offlineFilePath, "offline" + feature.title });
		}

		presentationRecyclerView = (RecyclerView) rootView.findViewById(R.id.presentation_recycler_view);
		presentationRecyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager presentationLayoutManager = new LinearLayoutManager(getActivity());
		presentationRecyclerView.setLayoutManager(presentationLayoutManager);

		final SwipeRefreshLayout swipeView = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The spinner is turned on and then cleared by a zero-delay post on the next pass
				// of the message loop, so any progress shown during the reload comes from
				// startService's dialog.
				swipeView.setRefreshing(true);
				(new Handler()).postDelayed(new Runnable() {

					@Override
					public void run() {
						swipeView.setRefreshing(false);
					}
				}, 0);
				if (Utils.isNetworkAvailable(getActivity())) {
					startService();
				} else {
					NotificationUtils.showToast(getActivity(), R.string.no_network);
				}
			}
		});
		return rootView;
	}

	private void setEmptyView(Boolean toBeVisible) {
		TextView emptyTextView = (TextView) rootView.findViewById(R.id.empty_textView);
		if (toBeVisible) {
			emptyTextView.setVisibility(View.VISIBLE);
		} else {
			emptyTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts PresentationsService only when the feature carries at least one data entry. The first
	 * entry is sent under INTENT_DATA and becomes the account value in the service's request,
	 * together with the offline path, the file name and the receiver. Without data the method
	 * closes any loading dialog, shows a no-data toast and shows the empty text.
	 */
	private void startService() {
		Intent intent = new Intent(getActivity(), PresentationsService.class);

		Features feature = (Features) getArguments().getSerializable(GenericConstants.INTENT_FEATURE);

		if (feature != null && feature.data != null && feature.data.length > 0) {
			NotificationUtils.showProgressDialog(getActivity(), getActivity().getResources().getString(R.string.string_loading));
			intent.putExtra(GenericConstants.INTENT_DATA, feature.data[0]);
			intent.putExtra(GenericConstants.INTENT_OFFLINE_FILEPATH, GenericConstants.config.generalConfig.companyName + File.separator + feature.title + File.separator);
			intent.putExtra(GenericConstants.INTENT_OFFLINE_FILENAME, "offline" + feature.title);
			intent.putExtra(GenericConstants.INTENT_RECEIVER_DATA, presentationReceiver);
			getActivity().startService(intent);
		} else {
			NotificationUtils.dismissProgressDialog();
			NotificationUtils.showToast(getActivity(), R.string.no_data);
			setEmptyView(true);
		}
	}

	/**
	 * RUNNING shows the loading dialog. FINISHED closes it and shows either the empty text or the
	 * received list. ERROR closes it and shows the empty text and a download-failed toast. Other
	 * codes are ignored.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {

		switch (resultCode) {
		case GenericConstants.SERVICE_STATUS_RUNNING:
			NotificationUtils.showProgressDialog(getActivity(), getActivity().getResources().getString(R.string.string_loading));
			break;
		case GenericConstants.SERVICE_STATUS_FINISHED:
			NotificationUtils.dismissProgressDialog();
			// The service puts the parsed list under INTENT_DATA as a Serializable, so it is cast
			// back to the list type here.
			@SuppressWarnings("unchecked")
			final ArrayList<SlideShow> data = (ArrayList<SlideShow>) resultData.getSerializable(GenericConstants.INTENT_DATA);
			if (data.size() == 0) {
				TextView emptyTextView = (TextView) rootView.findViewById(R.id.empty_textView);
				emptyTextView.setVisibility(View.VISIBLE);
			} else {
				presentationAdapter = new PresentationAdapter(data);
				setEmptyView(false);
				// Installing the adapter and setting up the listener are posted to run after this
				// callback returns, on the same main-thread looper.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						presentationRecyclerView.setAdapter(presentationAdapter);
						((PresentationAdapter) presentationAdapter).setOnItemClickListener(new RecyclerItemClickListener() {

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
			/* Handle the error */
			NotificationUtils.dismissProgressDialog();
			TextView emptyTextView = (TextView) rootView.findViewById(R.id.empty_textView);
			emptyTextView.setVisibility(View.VISIBLE);
			NotificationUtils.showToast(getActivity(), R.string.download_failed);
			break;
		}
	}

	/**
	 * Opens WebViewActivity for the tapped slide show if a connection exists; otherwise it only
	 * shows a no-network toast. The position comes from the adapter's click callback and is mapped
	 * back through getItem on the current adapter.
	 */
	private void OpenDetailView(int position) {
		if (Utils.isNetworkAvailable(getActivity())) {
			SlideShow slideShow = ((PresentationAdapter) presentationAdapter).getItem(position);
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			// The embed URL is passed as a one-element string array under INTENT_DATA inside the
			// nested bundle, and the whole bundle then travels as one extra under that same key.
			String[] slideShowLink = { ((PresentationAdapter) presentationAdapter).getItem(position).getSlideshowEmbedUrl() };
			Bundle bundle = new Bundle();

			// Each network's sharing fields are filled from the slide show's title, description
			// and page URL; image URLs and the comment text are left null and the mail subject
			// empty.
			bundle.putString(GenericConstants.INTENT_LINKEDIN_COMMENT_TEXT, null);
			bundle.putString(GenericConstants.INTENT_LINKEDIN_TITLE, slideShow.getTitle());
			bundle.putString(GenericConstants.INTENT_LINKEDIN_DESC, slideShow.getDescription());
			bundle.putString(GenericConstants.INTENT_LINKEDIN_LINK_URL,slideShow.getUrl());
			bundle.putString(GenericConstants.INTENT_LINKEDIN_IMAGE_URL, null);
			
			bundle.putString(GenericConstants.INTENT_TWEET, slideShow.getUrl());
			bundle.putString(GenericConstants.INTENT_BODY, slideShow.getDescription());
			bundle.putString(GenericConstants.INTENT_SUBJECT, "");
			
			bundle.putString(GenericConstants.INTENT_FACEBOOK_TITLE, slideShow.getTitle());
			bundle.putString(GenericConstants.INTENT_FACEBOOK_DESC, slideShow.getDescription());
			bundle.putString(GenericConstants.INTENT_FACEBOOK_IMAGE_URL, null);
			bundle.putString(GenericConstants.INTENT_FACEBOOK_LINK_URL, slideShow.getUrl());
			bundle.putString(GenericConstants.INTENT_FACEBOOK_SHARING, getString(R.string.share_link_on_wall));
			
			bundle.putString(GenericConstants.INTENT_GOOGLE_PLUS_TEXT, slideShow.getDescription());
			bundle.putString(GenericConstants.INTENT_GOOGLE_PLUS_URL, slideShow.getUrl());
			
			bundle.putStringArray(GenericConstants.INTENT_DATA, slideShowLink);
			// Evaluates to true here, since this code runs inside PresentationsFragment.
			bundle.putBoolean(GenericConstants.INTENT_BOOLEAN, this instanceof PresentationsFragment);
			bundle.putString(GenericConstants.INTENT_TITLE, "Presentation");
			intent.putExtra(GenericConstants.INTENT_DATA, bundle);
			getActivity().startActivity(intent);
		} else {
			NotificationUtils.showToast(getActivity(), R.string.no_network);
		}
	}
}
