package org.tortenix.socialapp.utils;

/**
 * Interface to be implemented for receiving callbacks from AsyncTask.
 *
 */
public interface AsyncTaskListener {

  /**
   * The result array's length and element types are defined by each task that reports through this
   * interface.
   */
  public void onTaskComplete(Object[] result);

}
