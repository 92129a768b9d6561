/*
 * Runnable that carries a logDebug call from AsyncPaintView over to the wrapped view, running it
 * with the captured flag, source and reason on the paint thread.
 */
package com.luciad.internal.view.gxy.layerstate;

class InvalidateSelectionTask implements Runnable {

  final boolean flag;
  final Object source;
  final String reason;
  final AsyncPaintView owner;

  InvalidateSelectionTask(AsyncPaintView aOwner, boolean aImmediately, Object aSource, String aInvalidationReason) {
    owner = aOwner;
    flag = aImmediately;
    source = aSource;
    reason = aInvalidationReason;
  }

  @Override
  public void run() {
    owner.view.logDebug(flag, source, reason);
  }
}
