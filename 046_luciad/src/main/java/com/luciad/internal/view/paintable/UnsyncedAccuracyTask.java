/*
 * Paint task that refreshes a CachedPaintable against its reference objects in an async layer
 * context. It then submits that context under a name made unique by an incremented counter.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.PaintTask;

class UnsyncedAccuracyTask implements PaintTask {
  final TLspContext view;
  final CachedPaintable painter;

  UnsyncedAccuracyTask(CachedPaintable painter, TLspContext mode) {
    this.painter = painter;
    this.view = mode;
  }

  @Override
  public boolean run(ILcdGLDrawable paintContext) {
    AsyncLayerContext asyncLayerContext = AsyncLayerContext.fromLayer(view.getLayer(), view
      .getView());
    // Any exception is swallowed, and the task returns true on both paths.
    try {
      painter.updateWith(painter.referenceObjects, asyncLayerContext, false);
      painter.submit(asyncLayerContext, "UNSYNCED_ACCURACY_" + painter.unsyncedCounter
        .incrementAndGet(), null);
      return true;
    } catch (Exception ignored) {
      return true;
    }
  }
}
