package com.luciad.internal.model;

import com.luciad.model.ILcdModel;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Filled model that provides access to its retrieval in its retrieval state.
 *
 */
public interface ILinAsynchronousModel extends ILcdModel {

  /**
   * Returns true when all the data of this model is retrieved,
   * false otherwise. If there is no data to be retrieved, this method
   * returns true.
   *
   * @return true when all the data of this model is retrieved, false otherwise.
   * If there is no data to be retrieved, true is returned.
   */
  boolean isUpToDate();

  /**
   * Waits until up-to-date retrieval or until the thread is interrupted.
   * This is a blocking call.
   *
   * @param aTimeout the timeout value
   * @param aUnit    the unit for the timeout. <code>null</code> is not permitted.
   * @throws TimeoutException      if the data was not retrieved within the specified timeout
   * @throws IllegalStateException if called from a thread that should not be blocked (e.g. an AWT thread)
   *                               or the waiting thread was interrupted
   */
  void waitUntilUpToDate(long aTimeout, TimeUnit aUnit) throws TimeoutException;
}
