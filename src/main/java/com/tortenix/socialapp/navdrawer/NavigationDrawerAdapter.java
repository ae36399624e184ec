/*
 * A RecyclerView adapter over a list of Features, inflating one nav_drawer_row per entry that
 * shows the entry's title and an icon looked up by drawable name. getItem lets FragmentDrawer map
 * a tapped position back to the feature it opens. The list handed to the constructor is stored as
 * is and serves both binding and the item count.
 */
package com.tortenix.socialapp.navdrawer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.socialapp.R;
import com.tortenix.socialapp.utils.Features;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation Drawer Adapter
 * loads the content of navigation drawer using RecyclerView
 */
public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list without copying it.
     */
    List<Features> navData = new ArrayList<>();
    private Context context;

    public NavigationDrawerAdapter(Context context, List<Features> navData) {
        this.context = context;
        this.navData = navData;
    }

    @Override
    public NavigationDrawerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.nav_drawer_row, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * position must be between 0 and getItemCount() - 1; any other value throws
     * IndexOutOfBoundsException.
     */
    public Features getItem(int position) {
        return navData.get(position);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Features currentNavigationDrawerItem = navData.get(position);
        holder.navigationDrawerTitle.setText(currentNavigationDrawerItem.title);
        // icon is a drawable resource name resolved at runtime. If the name is empty or resolves
        // to 0, the row shows no image, not a recycled row's.
        holder.navigationDrawerIcon.setImageDrawable(null);
        if (!TextUtils.isEmpty(currentNavigationDrawerItem.icon)) {
            // The name is looked up among the app package's drawables on every bind.
            int resID = context.getResources().getIdentifier(currentNavigationDrawerItem.icon, "drawable", context.getPackageName());
            if (resID > 0)
                holder.navigationDrawerIcon.setImageResource(resID);
        }

    }

    @Override
    public int getItemCount() {
        return navData.size();
    }

    /**
     * Holds the title and icon views of one inflated row, found once here so that binding only
     * sets their content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView navigationDrawerTitle;
        ImageView navigationDrawerIcon;


        public MyViewHolder(View itemView) {
            super(itemView);
            navigationDrawerIcon = (ImageView) itemView.findViewById(R.id.navigationDrawerIcon);
            navigationDrawerTitle = (TextView) itemView.findViewById(R.id.navigationDrawerTitle);



        }
    }
}
