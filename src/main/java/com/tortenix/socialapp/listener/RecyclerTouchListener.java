/*
 * A GestureDetector built in the constructor sees every touch the RecyclerView offers through
 * onInterceptTouchEvent. Its tap and long-press callbacks look up the child view under the touch
 * point and pass it with its adapter position to the ClickListener, ignoring touches between rows.
 */
package com.tortenix.socialapp.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on a RecyclerView's rows into ClickListener calls, with the row under
 * the finger and its adapter position. Touches never are consumed, so the list still scrolls.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    // getChildAdapterPosition can be RecyclerView.NO_POSITION (-1) for a row being
                    // removed; it is passed on unchanged.
                    clickListener.onItemClick(recyclerView, child, recyclerView.getChildAdapterPosition(child));
                }
                // The detector's return value is unused here, since onInterceptTouchEvent always
                // returns false.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    clickListener.onItemLongClick(recyclerView, child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false leaves the gesture with the RecyclerView, so onTouchEvent below is not
        // called for it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
