package com.luciad.internal.view.cache;

import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupCallback;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listener that calls its delegate once it has been notified once for each element of the given set.
 */
class PendingCountListener implements PaintGroupCallback {

  private AtomicInteger pendingCount;
  final Set keys;
  final PaintGroupCallback listener;
  final PainterOwner owner;

  PendingCountListener(PainterOwner owner, Set keys, PaintGroupCallback listener) {
    this.owner = owner;
    this.keys = keys;
    this.listener = listener;
    // The countdown starts at the number of keys. With an empty set it goes below zero on the
    // first call and never reaches zero, so the delegate is not called.
    pendingCount = new AtomicInteger(keys.size());
  }

  @Override
  public void onPaintGroupReady(Object key) {
    // Only the call that brings the count to exactly zero forwards to the delegate, passing that
    // call's key. Any later calls do nothing.
    if (pendingCount.decrementAndGet() == 0) {
      listener.onPaintGroupReady(key);
    }
  }
}
