package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.gxy.asynchronous.ResultTask;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Fetches the wrapped layer's bounds for one index and view as a ResultTask.
 */
class BoundsFetcher extends ResultTask {
  final int index;
  final ILcdGXYView target;
  final AsynchronousLayerWrapper layer;

  BoundsFetcher(AsynchronousLayerWrapper layer, int index, ILcdGXYView target) {
    this.layer = layer;
    this.index = index;
    this.target = target;
  }

  @Override
  public Object computeResult() {
    try {
      return layer.wrappedLayer.getBounds(index, target);
    } catch (TLcdNoBoundsException e) {
      // TLcdNoBoundsException is checked, but computeResult declares none, so it is wrapped unchecked with
      // the cause kept.
      throw new RuntimeException(e);
    }
  }
}
