/*
 * Runnable that repeats a logInfo call on the wrapped view.
 */
package com.luciad.internal.view.gxy.layerstate;

class InvalidateTask implements Runnable {

  final Object source;
  final String reason;
  final AsyncPaintView owner;

  InvalidateTask(AsyncPaintView aOwner, Object aSource, String aInvalidationReason) {
    owner = aOwner;
    source = aSource;
    reason = aInvalidationReason;
  }

  @Override
  public void run() {
    // The immediate flag comes from the view's auto update setting at run time, since none is
    // captured.
    owner.view.logInfo(owner.view.isAutoUpdate(), source, reason);
  }
}
