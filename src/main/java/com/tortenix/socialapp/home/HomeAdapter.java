/*
 * Feeds the home grid: each Features entry becomes a card showing its title and an icon found by
 * drawable name. Tiles are sized from the screen width at bind time, a third of it in landscape
 * and half in portrait, to match the 3 and 2 column grids that HomeFragment sets up. HomeFragment
 * also reads items back through getItem when a tile is tapped.
 */
package com.tortenix.socialapp.home;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.socialapp.R;
import com.tortenix.socialapp.utils.Features;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
    List<Features> dashboardData = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public HomeAdapter(Context context, List<Features> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list itself, so the empty list from the field initializer is dropped.
        this.dashboardData = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the row the parent's layout params without attaching it,
        // because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.home_card_view_row, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    public Features getItem(int position) {
        return dashboardData.get(position);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Features currentDashboardItem = dashboardData.get(position);

        holder.homeTextViewLeftBottom.setText(currentDashboardItem.title);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Example: a landscape screen 1920 px wide gives square tiles of 640 px, three per
            // row.
            holder.imageViewHomeTile.getLayoutParams().height = screenWidth / 3;
            holder.imageViewHomeTile.getLayoutParams().width = screenWidth / 3;

        } else {

            // Example: a portrait screen 1080 px wide gives squares of 540 px, two per row.
            holder.imageViewHomeTile.getLayoutParams().height = screenWidth / 2;
            holder.imageViewHomeTile.getLayoutParams().width = screenWidth / 2;

        }

        if (!TextUtils.isEmpty(currentDashboardItem.iconDashboard)) {
            // getIdentifier returns 0 when no drawable has that name, so the check below leaves
            // the image unchanged for unknown names.
            int resID = context.getResources().getIdentifier(currentDashboardItem.iconDashboard, "drawable", context.getPackageName());
            if (resID > 0)
                holder.imageViewHomeTile.setImageResource(resID);
        }

    }

    @Override
    public int getItemCount() {
        return dashboardData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewHomeTile;
        TextView homeTextViewLeftBottom;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageViewHomeTile = (ImageView) itemView.findViewById(R.id.imageViewHomeTile);
            homeTextViewLeftBottom = (TextView) itemView.findViewById(R.id.homeTextViewLeftBottom);
        }
    }

}
