/*
 * Builds, as a task result, a copy of the painter that the wrapped layer returns for one object.
 * computeResult gives null when there is none, and otherwise a clone set to the original's object.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.gxy.asynchronous.ResultTask;
import com.luciad.view.gxy.ILcdGXYPainter;

class PainterCloner extends ResultTask {
  final Object object;
  final AsynchronousLayerWrapper layer;

  PainterCloner(AsynchronousLayerWrapper layer, Object object) {
    this.layer = layer;
    this.object = object;
  }

  @Override
  public Object computeResult() {
    ILcdGXYPainter originalPainter = layer.wrappedLayer.getGXYPainter(object);
    if (originalPainter == null) {
      return null;
    }
    ILcdGXYPainter clone = (ILcdGXYPainter)originalPainter.clone();
    if (clone == null) {
      throw new RuntimeException("Cannot clone painter "+originalPainter.getClass());
    }
    // Without this the clone would keep whatever object clone() left on it.
    clone.setObject(originalPainter.getObject());
    return clone;
  }
}
