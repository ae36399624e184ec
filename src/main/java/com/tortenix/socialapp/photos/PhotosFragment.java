package com.tortenix.socialapp.photos;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortenix.socialapp.R;
import com.tortenix.socialapp.activity.MainActivity;
import com.tortenix.socialapp.listener.ClickListener;
import com.tortenix.socialapp.listener.RecyclerTouchListener;
import com.tortenix.socialapp.photos.facebookmodel.Data;
import com.tortenix.socialapp.utils.Features;
import com.tortenix.socialapp.utils.GenericConstants;
import com.tortenix.socialapp.utils.NotificationUtils;
import com.tortenix.socialapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.tortenix.socialapp.utils.Constants;

/**
 * Lazily loaded grid of Flickr photos (tag Features.data[0]) followed by Facebook photos (tag
 * Features.data[1]), all appended to one list.
 */
public class PhotosFragment extends Fragment
{
  private View rootView; // root view for photos fragment
  private RecyclerView photosRecyclerview; // refers to the recycler view in photos fragment
  private RecyclerView.Adapter photosAdapter; // adapter for photos fragment
  /**
   * The same instance is handed to the adapter. Loader threads post a runnable that appends their
   * page to it and notifies the adapter.
   */
  private List<Object> photos = new ArrayList<Object>();

  private GridLayoutManager gridLayoutManager;

  /**
   * Each holds only the most recent page fetched from its source, because the loaders replace it
   * per page. Only these pages are saved and restored.
   */
  private ArrayList serverAlbumsFlickr;
  private ArrayList serverAlbumsFacebook;

  /**
   * Created on the fragment's thread and used to move loader results and dialog calls onto the UI
   * thread.
   */
  private Handler handler = new Handler();

  /**
   * Lazy-loading gate: cleared when a fetch starts and set again by the update runnables once
   * results are posted.
   */
  private boolean loading = true;

  /**
   * This method initialize empty view according to size of list
   *
   * @param toBeVisible
   */

  private void setEmptyView(Boolean toBeVisible)
  {
    // gets a reference to the empty text view
    final TextView emptyTextView = (TextView) rootView.findViewById(R.id.empty_textView);
    if (toBeVisible)
    {
      emptyTextView.setVisibility(View.VISIBLE);
    }
    else
    {
      emptyTextView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);

    // saves the album list resource when destroyed and recreated
    outState.putSerializable(getString(R.string.Flickr_List), serverAlbumsFlickr);
    outState.putSerializable(getString(R.string.Facebook_List), serverAlbumsFacebook);
  }

  // Runnable for Flickr
  private Runnable updateFlickrRunnable = new Runnable()
  {
    public void run()
    {
      // Runs on the handler's thread. The empty view shows only when neither source has added
      // anything, and the progress dialog is dismissed either way.
      if (photos.size() > 0)
      {
        photosAdapter.notifyDataSetChanged();
        setEmptyView(false);
        NotificationUtils.dismissProgressDialog();
      }
      else
      {
        setEmptyView(true);
        NotificationUtils.dismissProgressDialog();
      }
      // Re-enables lazy loading even when the fetched page was empty.
      loading = true;
    }
  };

  // Runnable for Facebook

  private Runnable updateFacebookRunnable = new Runnable()
  {
    public void run()
    {
      if (photos.size() > 0)
      {
        setEmptyView(false);
        photosAdapter.notifyDataSetChanged();
        NotificationUtils.dismissProgressDialog();
      }
      else
      {
        setEmptyView(true);
        NotificationUtils.dismissProgressDialog();
      }
      loading = true;
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    rootView = inflater.inflate(R.layout.fragment_photos, container, false);
    photosRecyclerview = (RecyclerView) rootView.findViewById(R.id.photos_recycler_view); // gets recycler view resource
    photosRecyclerview.setHasFixedSize(true);
    photosAdapter = new PhotosAdapter(photos); // initialize the adapter
    photosRecyclerview.setAdapter(photosAdapter); // set the adapter to recycler view
    setGridLayout();

    ((MainActivity) getActivity()).hideFloatingActionButton();

    final SwipeRefreshLayout swipeView = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

    swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
    {

      @Override
      public void onRefresh()
      {
        // The spinner is cleared on the next message-loop pass whatever the load outcome; the
        // progress dialog indicates loading instead.
        swipeView.setRefreshing(true);
        (new Handler()).postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            swipeView.setRefreshing(false);
          }
        }, 0);

        if (Utils.isNetworkAvailable(getActivity()))
        {
          // Flickr offset 0 comes again, so the list is cleared first.
          photos.clear();
          photosAdapter.notifyDataSetChanged();
          loadPhotos();
        }
        else
        {
          NotificationUtils.showToast(getActivity(), R.string.no_network);
        }
      }
    });

    ((MainActivity) getActivity()).hideFloatingActionButton();

    // A fresh start fetches from the network; a recreated fragment reuses the saved pages instead
    // of fetching again.
    if (Utils.isNetworkAvailable(getActivity()) && savedInstanceState == null)
    {
      loadPhotos();
    }
    else
    {
      if (savedInstanceState != null)
      {
        if (photosAdapter != null)
        {
          try
          {
            // restores the album lists saved before recreation
            serverAlbumsFlickr = (ArrayList) savedInstanceState.get(getString(R.string.Flickr_List));
            serverAlbumsFacebook = (ArrayList) savedInstanceState.get(getString(R.string.Facebook_List));
            // addAll throws NullPointerException if the Flickr list is absent; that is caught and
            // falls back to fetching. No Facebook list means no Facebook page was fetched yet.
            photos.addAll(serverAlbumsFlickr);
            if (serverAlbumsFacebook != null)
            {
              photos.addAll(serverAlbumsFacebook);
            }
            photosAdapter.notifyDataSetChanged();
            photosRecyclerview.setAdapter(photosAdapter);
            setEmptyView(false);
          }
          catch (NullPointerException ne)
          {
            loadPhotos();
          }
        }
      }
      else
      {
        setEmptyView(true);
        NotificationUtils.showToast(getActivity(), R.string.no_network);
        NotificationUtils.dismissProgressDialog();
      }
    }
    // Attached once per view: loadPhotos, which a refresh calls again, does not add them.
    setClickAndScrollListenerToPhotos();
    return rootView;
  }

  /**
   * Loads Flickr albums; Facebook albums are loaded on scroll
   */
  private void loadPhotos()
  {
    Features features = (Features) getArguments().getSerializable(GenericConstants.INTENT_FEATURE); // gets feature serializable object from activity

    // Only Flickr is fetched here; Facebook pages are started by the scroll listener.
    loadFlickrAlbums(features.data[0], 0);

    // The fetch runs on another thread, so this sees only photos already in the list;
    // updateFlickrRunnable resets the empty view when the page arrives.
    if (photos.size() == 0)
    {
      setEmptyView(true);
    }
  }

  /**
   * Sets click and scroll listener to photos recycler view by adding item touch listener
   *
   */
  private void setClickAndScrollListenerToPhotos()
  {

    photosRecyclerview.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), photosRecyclerview, new ClickListener()
    {
      @Override
      public void onItemClick(ViewGroup parent, View view, int position)
      {
        OpenFullScreenImage(position);

      }

      @Override
      public void onItemLongClick(ViewGroup parent, View view, int position)
      {

      }
    }));
    // setOnScrollListener replaces any scroll listener set earlier.
    photosRecyclerview.setOnScrollListener(new LazyLoadingScrollListener());
  }

  /**
   * Sets grid layout manager according to orientation
   *
   */
  private void setGridLayout()
  {
    int screenOrientation = getActivity().getResources().getConfiguration().orientation;
    // Spans 2 and 4 match the adapter's cell sizes. Any other orientation keeps the previous
    // layout manager.
    if (screenOrientation == Configuration.ORIENTATION_PORTRAIT)
    {
      gridLayoutManager = new GridLayoutManager(getActivity(), 2);
    }
    else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      gridLayoutManager = new GridLayoutManager(getActivity(), 4);
    }

    photosRecyclerview.setLayoutManager(gridLayoutManager);
  }

  /**
   * Opens activity to display full screen photo
   *
   * @param argPosition
   */
  private void OpenFullScreenImage(int argPosition)
  {
    if (Utils.isNetworkAvailable(getActivity()))
    {
      Intent intent = new Intent(getActivity(), PhotosFullScreenActivity.class);
      // The cast holds because onCreateView always assigns a PhotosAdapter.
      Object photoObj = ((PhotosAdapter) photosAdapter).getItem(argPosition);
      String sharingTitle = null;
      String photoImagePath = null, intentSubject = null;
      if (photoObj instanceof FlickrPhoto)
      {
        photoImagePath = FlickrUtil.getPhotoUrlLarge((FlickrPhoto) photoObj).toString();
        sharingTitle = ((FlickrPhoto) photoObj).getTitle();
        intentSubject = ((FlickrPhoto) photoObj).getTitle();
      }
      else if (photoObj instanceof Data)
      {
        // Facebook items carry no title, so the sharing extras and subject stay null for them.
        photoImagePath = ((Data) photoObj).getSource();
      }

      intent.putExtra(GenericConstants.INTENT_DATA, photoImagePath);
      intent.putExtra(GenericConstants.INTENT_LINKEDIN_TITLE, sharingTitle);
      intent.putExtra(GenericConstants.INTENT_FACEBOOK_TITLE, sharingTitle);
      intent.putExtra(GenericConstants.INTENT_GOOGLE_PLUS_TEXT, sharingTitle);
      intent.putExtra(GenericConstants.INTENT_TITLE, getArguments().getString(GenericConstants.INTENT_TITLE));
      intent.putExtra(GenericConstants.INTENT_SUBJECT, intentSubject);
      getActivity().startActivity(intent);
    }
    else
    {
      NotificationUtils.showToast(getActivity(), R.string.no_network);
    }
  }

  /**
   * Class that implements scroll listener to recycler view to enable lazy loading
   */
  private class LazyLoadingScrollListener extends RecyclerView.OnScrollListener
  {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
      super.onScrolled(recyclerView, dx, dy);

      // The end is reached when the first visible position plus the visible child count covers the
      // total. For example, 14 + 6 >= 20.
      int visibleItemCount = gridLayoutManager.getChildCount();
      int totalItemCount = gridLayoutManager.getItemCount();
      int pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition();

      if (loading)
      {
        // Facebook's offset is the number of Facebook photos already in the grid.
        int facebookItemCount = 0;
        for (Object photo : photos)
        {
          facebookItemCount += (photo instanceof Data) ? 1 : 0;
        }

        // While no Facebook photo is in, a full last Flickr page means there may be more, so the
        // next Flickr page is requested at offset totalItemCount. An empty or short page ends
        // Flickr, even when the total is a multiple of 20.
        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && facebookItemCount == 0
            && serverAlbumsFlickr != null && serverAlbumsFlickr.size() == Constants.FLICKR_PHOTO_LOAD_COUNT)
        {
          // Cleared before the thread starts so that further scroll events cannot start a second
          // request meanwhile.
          loading = false;

          Features features = (Features) getArguments().getSerializable(GenericConstants.INTENT_FEATURE);

          loadFlickrAlbums(features.data[0], totalItemCount);
        }
        else if (photos.size() < Constants.FLICKR_PHOTO_LOAD_COUNT && facebookItemCount == 0)
        {
          loading = false;

          Features features = (Features) getArguments().getSerializable(GenericConstants.INTENT_FEATURE);

          loadFacebookAlbums(features.data[1], 0);
        }
        else if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && facebookItemCount % Constants.FACEBOOK_PHOTO_LOAD_COUNT == 0)
        {
          loading = false;

          Features features = (Features) getArguments().getSerializable(GenericConstants.INTENT_FEATURE);

          loadFacebookAlbums(features.data[1], facebookItemCount);
        }
      }
    }
  }

  /**
   * This method is triggered each time configuration is changed in the device
   *
   * @param newConfig
   */

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // Re-applies the span count for the new orientation; the adapter recomputes cell sizes on the
    // next bind.
    setGridLayout();

  }

  /**
   * Loads photos from Flickr and notifies adapter
   *
   * @param argTag
   * @param argOffset
   */
  private void loadFlickrAlbums(final String argTag, final int argOffset)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        // Runs on a worker thread because FlickrParser.getPhotos performs network I/O, which
        // Android forbids on the main thread.
        loading = false;

        handler.post(new Runnable()
        {
          public void run()
          {
            // Dialog calls go through the handler because UI must be touched on the main thread.
            NotificationUtils.showProgressDialog(getActivity(), R.string.string_loading);
          }
        });

        // Replaced per page, so after this call it holds only the newest Flickr page for
        // onSaveInstanceState.
        serverAlbumsFlickr = new ArrayList<>();

        serverAlbumsFlickr.addAll(FlickrParser.getPhotos(argTag, argOffset));
        final ArrayList flickrPage = serverAlbumsFlickr;

        // The page joins the adapter's list on the handler's thread, in the same turn as the
        // adapter is notified.
        handler.post(new Runnable()
        {
          public void run()
          {
            if (flickrPage.size() > 0)
            {
              for (Object flickr : flickrPage)
              {
                photos.add(flickr);
              }
            }
            updateFlickrRunnable.run();
          }
        });
      }
    }).start();
  }

  /**
   * Loads photos from Facebook and notifies adapter
   *
   * @param argTag
   * @param argOffset
   */
  private void loadFacebookAlbums(final String argTag, final int argOffset)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        loading = false;

        handler.post(new Runnable()
        {
          public void run()
          {
            NotificationUtils.showProgressDialog(getActivity(), R.string.string_loading);
          }
        });

        serverAlbumsFacebook = new ArrayList<>();

        // FacebookParser returns an empty list on any failure, so addAll here gets a list rather
        // than null on those paths.
        serverAlbumsFacebook.addAll(FacebookParser.getPhotos(argTag, argOffset));
        final ArrayList facebookPage = serverAlbumsFacebook;

        // The page joins the adapter's list on the handler's thread; updateFacebookRunnable then
        // refreshes the grid and re-enables lazy loading.
        handler.post(new Runnable()
        {
          public void run()
          {
            if (facebookPage.size() > 0)
            {
              for (Object facebook : facebookPage)
              {
                photos.add(facebook);
              }
            }
            updateFacebookRunnable.run();
          }
        });
      }
    }).start();
  }
}
