/*
 * Callback receiving the position and the view of a clicked list item.
 */
package com.tortenix.socialapp.listener;

import android.view.View;

public interface RecyclerItemClickListener {
    void onItemClick(int pos, View view);
}
