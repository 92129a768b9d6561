/*
 * Runnable that, when run on the paint thread, forwards a dirty region with its flag, source and
 * reason to the wrapped view's logRegionDebug.
 */
package com.luciad.internal.view.gxy.layerstate;

import java.awt.Rectangle;

class InvalidateRegionSelectionTask implements Runnable {

  final Rectangle region;
  final boolean flag;
  final Object source;
  final String reason;
  final AsyncPaintView owner;

  InvalidateRegionSelectionTask(AsyncPaintView aOwner, Rectangle aDirtyRegion, boolean aImmediately, Object aSource, String aInvalidationReason) {
    owner = aOwner;
    // Stored as given, not copied, so it is read when the task runs.
    region = aDirtyRegion;
    flag = aImmediately;
    source = aSource;
    reason = aInvalidationReason;
  }

  @Override
  public void run() {
    owner.view.logRegionDebug(region, flag, source, reason);
  }
}
