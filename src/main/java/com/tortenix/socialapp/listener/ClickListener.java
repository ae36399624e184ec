/*
 * Callback pair reporting a tap or a long press on the item at a given position inside a parent
 * view.
 */
package com.tortenix.socialapp.listener;

import android.view.View;
import android.view.ViewGroup;

public interface ClickListener {
    void onItemClick(ViewGroup parent, View view, int position);

    void onItemLongClick(ViewGroup parent, View view, int position);
}
