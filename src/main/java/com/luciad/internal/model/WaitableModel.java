package com.luciad.internal.model;

import com.luciad.model.ILcdModel;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A model that may not be ready yet; awaitReady blocks until it is ready or throws
 * TimeoutException.
 */
public interface WaitableModel extends ILcdModel {
  boolean isReady();

  void awaitReady(long time, TimeUnit unit) throws TimeoutException;
}
