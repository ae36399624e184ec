/*
 * Callback contract that hands one string result back once a task completes.
 */
package com.tortenix.socialapp.listener;

public interface AsyncTaskListener {
    void onTaskComplete(String result);
}
