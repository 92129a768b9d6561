/*
 * Builds, as a task result, a copy of the editor that the wrapped layer returns for one object.
 * computeResult returns null when the layer has no editor for it. Otherwise it returns a clone
 * bound to the same object as the original, and a null clone is an error.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.gxy.asynchronous.ResultTask;
import com.luciad.view.gxy.ILcdGXYEditor;

class EditorCloner extends ResultTask {
  final Object object;
  final AsynchronousLayerWrapper layer;

  EditorCloner(AsynchronousLayerWrapper layer, Object object) {
    this.layer = layer;
    this.object = object;
  }

  @Override
  public Object computeResult() {
    if (AsynchronousLayerWrapper.sLogger.isTraceEnabled()) AsynchronousLayerWrapper.sLogger.trace("Sync OK.");
    ILcdGXYEditor originalEditor = layer.wrappedLayer.getGXYEditor(object);
    if (originalEditor == null) {
      return null;
    }
    ILcdGXYEditor clone = (ILcdGXYEditor)originalEditor.clone();
    if (clone == null) {
      throw new RuntimeException("Cannot clone editor "+originalEditor.getClass());
    }
    // Gives the clone the original's current object, so both refer to the same domain object.
    clone.setObject(originalEditor.getObject());
    return clone;
  }
}
