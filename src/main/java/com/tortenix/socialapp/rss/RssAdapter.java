/*
 * Shows a list of RSS items as card rows in a RecyclerView and reports taps on rows.
 * onCreateViewHolder inflates a row, and the row's holder looks up the title and description views
 * and registers itself as the row's click listener. onBindViewHolder fills those views from the
 * item at the given position. A tap goes through the holder's onClick to the listener set with
 * setOnItemClickListener, carrying the row position, which callers turn back into an item with
 * getItem.
 */
package com.tortenix.socialapp.rss;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortenix.socialapp.R;
import com.tortenix.socialapp.listener.RecyclerItemClickListener;
import com.tortenix.socialapp.utils.Utils;

import java.util.ArrayList;

import org.tortenix.socialapp.utils.org.tortenix.socialapp.utils.rss.RssItem;

/**
 * This is an adapter class to handle the feed items
 */

public class RssAdapter extends RecyclerView.Adapter<RssAdapter.RssObjectHolder>
{
	/**
	 * Holds the list passed to the constructor itself, not a copy, so later changes made through
	 * the caller's reference show up here; positions index straight into it.
	 */
	ArrayList<RssItem> rssModelArray;
	private RecyclerItemClickListener recyclerItemClickListener;

	public void setOnItemClickListener(
			RecyclerItemClickListener recyclerItemClickListener)
	{
		this.recyclerItemClickListener = recyclerItemClickListener;
	}

	public RssAdapter(ArrayList<RssItem> argRssModelArray)
	{
		this.rssModelArray = argRssModelArray;
	}

	@Override
	public RssObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.rss_card_view_row, parent, false);
		RssObjectHolder rssObjectHolder = new RssObjectHolder(view);

		return rssObjectHolder;
	}
	@Override
	public void onBindViewHolder(RssObjectHolder holder, int position) {
		holder.title.setText(rssModelArray.get(position).getTitle());
		// The colour is set on every bind, so recycled rows always show blue titles.
		holder.title.setTextColor(Color.BLUE);
		// The description is HTML: it is rendered to styled text and passed through Utils.getText.
		holder.description.setText(String.valueOf(Utils.getText(new SpannableStringBuilder(Html.fromHtml(rssModelArray.get(position)
				.getDescription())))));
	}
	public RssItem getItem(int position){
		return rssModelArray.get(position);

	}

	public class RssObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView title;
		TextView description;

		public RssObjectHolder(View itemView) {
			super(itemView);

			title = (TextView) itemView.findViewById(R.id.textViewTitle);
			description = (TextView) itemView
					.findViewById(R.id.textViewDescription);


			// The holder handles taps on the whole row, not only on the title or description.
			itemView.setOnClickListener(this);

		}

		@Override
		public void onClick(View v)
		{
			// With no listener set, a tap does nothing.
			if (recyclerItemClickListener != null) {
				recyclerItemClickListener.onItemClick(getPosition(), v);
			}
		}

	}
	@Override
	public int getItemCount()
	{
		return rssModelArray.size();
	}
}
