package com.luciad.lucy.map.asynchronous;

import com.luciad.internal.view.gxy.async.LayerTaskBase;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Runs a model locking action with the given layer when the value is painted
 * asynchronously, or with no layer otherwise.
 *
 */
class GuardedRunnableAction extends LayerTaskBase {

  AsynchronousEditPanel owner;
  Object value;
  ModelLockingAction action;

  GuardedRunnableAction(AsynchronousEditPanel owner, ILcdGXYLayer layer, Object value, ModelLockingAction action) {
    super(layer);
    this.owner = owner;
    this.value = value;
    this.action = action;
  }

  public void run(ILcdGXYLayer layer) {
    // The decision is taken when the task runs, using the owner's current paint mode, so the
    // action receives a null layer whenever painting is synchronous.
    if (AsynchronousEditPanel.shouldPaintAsync(value, owner.paintMode)) {
      // asynchronous painting is enabled, pass the layer on
      action.run(layer);
    } else {
      // use a null layer
      action.run(null);
    }
  }
}
