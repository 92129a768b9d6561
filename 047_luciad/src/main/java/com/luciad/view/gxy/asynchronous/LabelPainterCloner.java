/*
 * Builds, as a task result, a copy of the label painter that the wrapped layer returns for one
 * object. computeResult yields null when there is none, and otherwise a clone set to the
 * original's object.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.gxy.asynchronous.ResultTask;
import com.luciad.view.gxy.ILcdGXYLabelPainter;

class LabelPainterCloner extends ResultTask {
  final Object object;
  final AsynchronousLayerWrapper layer;

  LabelPainterCloner(AsynchronousLayerWrapper layer, Object object) {
    this.layer = layer;
    this.object = object;
  }

  @Override
  public Object computeResult() {
    ILcdGXYLabelPainter originalPainter = layer.wrappedLayer.getGXYLabelPainter(object);
    if (originalPainter == null) {
      return null;
    }
    ILcdGXYLabelPainter clone = (ILcdGXYLabelPainter) originalPainter.clone();
    // A null clone would silently drop the label painter, so it is raised as an error naming the
    // painter's class.
    if (clone == null) {
      throw new RuntimeException("Cannot clone painter " + originalPainter.getClass());
    }
    clone.setObject(originalPainter.getObject());
    return clone;
  }
}
