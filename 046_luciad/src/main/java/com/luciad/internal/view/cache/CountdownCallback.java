package com.luciad.internal.view.cache;

import com.luciad.view.lightspeed.layer.paintgroup.c;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Utility class that wraps a {@link c} to only forward the callback after the given number of
 * individual calls has been received.
 */
public class CountdownCallback implements c {
  private final c delegate;
  private final AtomicInteger remainingCount;

  public CountdownCallback(c callback, int count) {
    delegate = callback;
    remainingCount = new AtomicInteger(count);
  }

  @Override
  public void nE(Object aQueryData) {
    // Only the call that brings the count to exactly zero forwards; later calls go negative and
    // are ignored, and a starting count of zero never forwards.
    int nVal = remainingCount.decrementAndGet();
    if (nVal == 0) {
      delegate.nE(aQueryData);
    }
  }
}
