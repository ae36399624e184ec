/*
 * Binds a list of SlideShow items to card rows in a RecyclerView, showing each title and loading
 * its thumbnail over the network or from the image cache depending on connectivity. Row clicks go
 * through the view holder to an optional RecyclerItemClickListener with the clicked adapter
 * position. getItem lets the listener's owner map that position back to a SlideShow.
 */
package com.tortenix.socialapp.presentations;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.socialapp.R;
import com.tortenix.socialapp.listener.RecyclerItemClickListener;
import com.tortenix.socialapp.utils.Utils;

import java.util.ArrayList;

import org.tortenix.socialapp.utils.imagecache.ImageCacheUtils;

public class PresentationAdapter extends RecyclerView.Adapter<PresentationAdapter.PresentationObjectHolder> {

	/**
	 * Captured from the parent in onCreateViewHolder and used by onBindViewHolder; RecyclerView
	 * creates a holder before binding it, so this is set by the first bind.
	 */
	Context context;
	private RecyclerItemClickListener recyclerItemClickListener;

	ArrayList<SlideShow> presentationModelArray = new ArrayList<SlideShow>();

	public PresentationAdapter(ArrayList<SlideShow> argPresentationModelArray) {
		presentationModelArray = argPresentationModelArray;
	}

	public void setOnItemClickListener(RecyclerItemClickListener itemClickListener) {
		recyclerItemClickListener = itemClickListener;
	}

	public class PresentationObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView title;
		ImageView thumbnailImageView;

		public PresentationObjectHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.textViewTitle);
			this.thumbnailImageView = (ImageView) itemView.findViewById(R.id.thumbnailImageView);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Clicks that arrive before setOnItemClickListener is called are ignored.
			if (recyclerItemClickListener != null) {
				recyclerItemClickListener.onItemClick(getPosition(), v);
			}

		}
	}

	@Override
	public PresentationObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		context = parent.getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.presentation_card_view_row, parent, false);
		PresentationObjectHolder presentationObjectHolder = new PresentationObjectHolder(view);
		return presentationObjectHolder;
	}

	@Override
	public void onBindViewHolder(PresentationObjectHolder holder, int position) {
		holder.title.setText(presentationModelArray.get(position).getTitle());

		// With a connection the thumbnail is requested normally; without one only the cached copy
		// is looked up.
		if (Utils.isNetworkAvailable(context)) {
			ImageCacheUtils.requestImage(context, holder.thumbnailImageView, getImageUrl(presentationModelArray.get(position).getThumbnailUrl()), 0);
		} else {
			ImageCacheUtils.requestImageFromCache(context, holder.thumbnailImageView, getImageUrl(presentationModelArray.get(position).getThumbnailUrl()));
		}
	}

	/**
	 * Adds an "http:" scheme to thumbnail addresses that lack one, so a scheme-relative value
	 * starting with "//" becomes an http address; values already starting with "http:" or "https:"
	 * pass through unchanged.
	 */
	private String getImageUrl(String thumbnailUrl) {
		return thumbnailUrl.startsWith("http:") || thumbnailUrl.startsWith("https:") ? thumbnailUrl : "http:" + thumbnailUrl;
	}

	public SlideShow getItem(int position) {
		return presentationModelArray.get(position);
	}

	@Override
	public int getItemCount() {
		return presentationModelArray.size();
	}
}
