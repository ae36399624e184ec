package com.tortenix.socialapp.photos;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tortenix.socialapp.R;
import com.tortenix.socialapp.listener.RecyclerItemClickListener;
import com.tortenix.socialapp.photos.facebookmodel.Data;
import com.tortenix.socialapp.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.List;

import org.tortenix.socialapp.utils.imagecache.ImageCacheUtils;

/**
 * Binds a mixed list of FlickrPhoto and Facebook Data items to square image cells.
 */
public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.PhotosObjectHolder>
{
  private Context context; // context of the application
  private List<? extends Object> photosModelArray = new ArrayList<Object>(); // list of photos model
  private RecyclerItemClickListener recyclerItemClickListener; // listener for click gesture

  /**
   * This method initialize & sets photos model array to the component
   *
   * @param argPhotosModelArray to display in each row
   */

  public PhotosAdapter(List<? extends Object> argPhotosModelArray)
  {
    // The list is kept by reference, not copied; PhotosFragment appends to this same list and then
    // calls notifyDataSetChanged.
    this.photosModelArray = argPhotosModelArray;
  }

  /*
   * internal class to initialize views to the component
   * (non-Javadoc)
   * 
   * @see android.support.v7.widget.RecyclerView.ViewHolder
   */
  public class PhotosObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener
  {
    ImageView photosImageView;
    ProgressBar progressBar;

    public PhotosObjectHolder(View itemView)
    {
      super(itemView);
      this.photosImageView = (ImageView) itemView.findViewById(R.id.photosimageView);
      this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
      itemView.setOnClickListener(this);
    }

    /*
     * To give callback to the items on the component
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */

    @Override
    public void onClick(View v)
    {
      // Clicks are ignored until setOnItemClickListener has been called.
      if (recyclerItemClickListener != null)
      {
        recyclerItemClickListener.onItemClick(getPosition(), v);
      }
    }
  }

  /**
   * This method sets onItemClickListener to the component
   *
   * @param argRecyclerItemClickListener
   */

  public void setOnItemClickListener(RecyclerItemClickListener argRecyclerItemClickListener)
  {
    this.recyclerItemClickListener = argRecyclerItemClickListener;
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
   */

  @Override
  public PhotosObjectHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    // Context is captured here and used later in onBindViewHolder, which RecyclerView only calls
    // with holders created by this method.
    this.context = parent.getContext();
    View view = LayoutInflater.from(context).inflate(R.layout.photos_card_view_row, parent, false); // view for each item in a component
    PhotosObjectHolder photosObjectHolder = new PhotosObjectHolder(view); // initialize the view to object holder
    return photosObjectHolder;

  }

  /*
   * (non-Javadoc)
   *
   * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)
   */

  @Override
  public void onBindViewHolder(final PhotosObjectHolder holder, int position)
  {
    String photoImagePath = null;

    Object photo = getItem(position); // get single item from a list

    // Items of any other type leave the path null, and null is still passed to the image cache.
    if (photo instanceof FlickrPhoto)
    {
      photoImagePath = FlickrUtil.getPhotoUrl((FlickrPhoto) photo).toString(); // getting photo from Flickr
    }
    else if (photo instanceof Data)
    {
      photoImagePath = ((Data) photo).getSource(); // getting photo from Facebook
    }

    DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
    int screenWidth = displaymetrics.widthPixels; // calculates width of the screen

    // Cells are square: a quarter of the screen width in landscape (4 columns) and half in
    // portrait (2 columns), matching PhotosFragment's grid spans. For example, a 1080 px portrait
    // width gives 540x540.
    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      holder.photosImageView.getLayoutParams().height = screenWidth / 4; // setting height to the photos imageview
      holder.photosImageView.getLayoutParams().width = screenWidth / 4; // setting width to the photos imageview
    }
    else
    {
      holder.photosImageView.getLayoutParams().height = screenWidth / 2; // setting height to the photos imageview
      holder.photosImageView.getLayoutParams().width = screenWidth / 2; // setting width to the photos imageview
    }
    // loads the image through the image cache
    ImageCacheUtils.requestImage(context, holder.photosImageView, photoImagePath, 0, new ImageLoadingListener()
    {
      @Override
      public void onLoadingStarted(String s, View view)
      {
        // display progress bar to the component
        holder.progressBar.setVisibility(View.VISIBLE);
      }

      // Every terminal callback hides the progress bar. A failure also shows a toast per cell, so
      // several failing cells show several toasts.
      @Override
      public void onLoadingFailed(String s, View view, FailReason failReason)
      {
        holder.progressBar.setVisibility(View.GONE);
        NotificationUtils.showToast(context, R.string.download_failed);
      }

      @Override
      public void onLoadingComplete(String s, View view, Bitmap bitmap)
      {
        holder.progressBar.setVisibility(View.GONE);
      }

      @Override
      public void onLoadingCancelled(String s, View view)
      {

        holder.progressBar.setVisibility(View.GONE);

      }
    });
  }

  /**
   * This method get the item from the list at specific position
   *
   * @param position
   * @return object
   */

  public Object getItem(int position)
  {
    // Position must be within the list, or List.get throws IndexOutOfBoundsException.
    return photosModelArray.get(position);
  }

  /*
   * (non-Javadoc)
   *
   * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
   */
  @Override
  public int getItemCount()
  {
    return photosModelArray.size();
  }
}
