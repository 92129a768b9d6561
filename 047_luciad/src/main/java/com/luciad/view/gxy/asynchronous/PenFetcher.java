/*
 * Builds, as a task result, a copy of the wrapped layer's pen. computeResult returns null when the
 * layer has no pen, and raises an error when clone() returns null.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.gxy.asynchronous.ResultTask;
import com.luciad.view.gxy.ILcdGXYPen;

class PenFetcher extends ResultTask {
  final AsynchronousLayerWrapper layer;

  PenFetcher(AsynchronousLayerWrapper layer) {
    this.layer = layer;
  }

  @Override
  public Object computeResult() {
    if (AsynchronousLayerWrapper.sLogger.isTraceEnabled()) {
      AsynchronousLayerWrapper.sLogger.trace("Sync OK.");
    }
    ILcdGXYPen originalPen = layer.wrappedLayer.getGXYPen();
    if (originalPen == null) {
      return null;
    }
    // Unlike the painter and editor cloners, no setObject follows: the clone is returned exactly
    // as clone() made it.
    ILcdGXYPen clone = (ILcdGXYPen) originalPen.clone();
    if (clone == null) {
      throw new RuntimeException("Cannot clone pen "+originalPen.getClass());
    }
    return clone;
  }
}
