/*
 * RecyclerView adapter showing a grid of video thumbnails from a list that may mix YouTube and
 * Facebook video objects. onBindViewHolder picks the image URL by item type, sizes the thumbnail
 * and overlay as a square fraction of the screen width, and hands the load to ImageCacheUtils,
 * whose listener toggles the row's progress bar. Taps go with the position to whatever listener
 * setOnItemClickListener set. The adapter keeps the caller's list itself rather than a copy, so
 * the owner's appends show after it calls notifyDataSetChanged.
 */
package com.tortenix.socialapp.videos;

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
import com.tortenix.socialapp.utils.NotificationUtils;
import com.tortenix.socialapp.videos.facebook.FacebookVideo;
import com.tortenix.socialapp.videos.youtube.YoutubeVideo;

import java.util.ArrayList;
import java.util.List;

import org.tortenix.socialapp.utils.imagecache.ImageCacheUtils;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoObjectHolder> {
    /**
     * Typed only as Object elements so one adapter can hold both video model types.
     */
    List<? extends Object> videoModelArray = new ArrayList<>();
    /**
     * Set in onCreateViewHolder, so it is null until the first row has been inflated; binding and
     * the load callbacks reuse it.
     */
    Context context;
    private RecyclerItemClickListener recyclerItemClickListener;

    public VideoAdapter(List<? extends Object> argVideoModelArray) {
        videoModelArray = argVideoModelArray;
    }

    public void setOnItemClickListener(RecyclerItemClickListener listener) {
        recyclerItemClickListener = listener;
    }

    @Override
    public VideoObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.videos_card_view_row, parent, false);
        VideoObjectHolder videoObjectHolder = new VideoObjectHolder(view);
        return videoObjectHolder;
    }

    @Override
    public void onBindViewHolder(final VideoObjectHolder holder, int position) {

        Object video = getItem(position);
        String videoImagePath = null;
        // Type checks choose the thumbnail: YouTube's default-size snippet thumbnail or a Facebook
        // video's picture; any other item type leaves the path null.
        if (video instanceof YoutubeVideo) {
            videoImagePath = ((YoutubeVideo) video).getSnippet().getThumbnails().getDefault().getUrl();
        } else if (video instanceof FacebookVideo) {
            videoImagePath = ((FacebookVideo) video).getPicture();
        }

        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displaymetrics.widthPixels;

        ViewGroup.LayoutParams params = holder.thumbnailImageView.getLayoutParams();
        // Square thumbnails: a quarter of the screen width in landscape, a half in portrait, e.g.
        // a 1080 px wide portrait screen gives 540 × 540. These fractions match the 4- and
        // 2-column grid VideosFragment sets up.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.height = screenWidth / 4;
            params.width = screenWidth / 4;
        } else {
            params.height = screenWidth / 2;
            params.width = screenWidth / 2;
        }
        // Both views get the same params object, so the overlay takes exactly the thumbnail's
        // size.
        holder.overlayImageView.setLayoutParams(params);
        holder.thumbnailImageView.setLayoutParams(params);
        // Each callback acts on this holder only: the progress bar shows while loading and hides
        // on success, failure or cancel, and only a failure adds a toast.
        ImageCacheUtils.requestImage(context, holder.thumbnailImageView, videoImagePath, 0, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {
                holder.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                holder.progressBar.setVisibility(View.GONE);
                NotificationUtils.showToast(context, R.string.download_failed);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                holder.progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Also used by VideosFragment's click handler to find the tapped video; List.get throws for a
     * position outside the list.
     */
    public Object getItem(int position) {
        return videoModelArray.get(position);
    }

    @Override
    public int getItemCount() {
        return videoModelArray.size();
    }


    public class VideoObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbnailImageView;
        ImageView overlayImageView;
        ProgressBar progressBar;

        public VideoObjectHolder(View itemView) {
            super(itemView);
            thumbnailImageView = (ImageView) itemView.findViewById(R.id.videosimageView);
            overlayImageView = (ImageView) itemView.findViewById(R.id.overlayImageView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored until a listener has been set.
            if (recyclerItemClickListener != null) {
                recyclerItemClickListener.onItemClick(getPosition(), v);
            }
        }
    }
}
