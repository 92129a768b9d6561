package com.luciad.lucy.map.asynchronous;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.async.LayerTask;
import com.luciad.view.gxy.async.ViewAwareLayer;

/**
 * Layer task that runs an action, locking the model of the target object
 * while doing so when needed.
 *
 */
class ModelLockingAction implements LayerTask {

  // the action to run when the locking has been obtained
  private Runnable action;
  // the model to lock
  private ILcdModel model;
  // whether the model must be locked
  private boolean locked;
  private PaintMode options;

  /**
   * Creates a new locking action, for a runnable and an object being painted.
   */
  ModelLockingAction(Runnable action, Object target, PaintMode options) {
    // delegate the runnable action
    this.action = action;
    this.options = options;
    ILcdGXYLayer view = AsynchronousEditPanel.getLayerOf(target);
    model = AsynchronousEditPanel.getModelOf(target);
    // Locking requires all three: a ViewAwareLayer, asynchronous painting and a selection object.
    // Synchronous painting never locks.
    boolean asynchronousPaint = (view instanceof ViewAwareLayer) && AsynchronousEditPanel.shouldPaintAsync(target, options);
    boolean lockObject = AsynchronousEditPanel.isSelectionObject(target);
    // lock only when painting asynchronously and the object needs locking
    locked = asynchronousPaint && lockObject;
  }

  /**
   * Locks the model, if needed. Runs the action.
   */
  public void run(ILcdGXYLayer onLayer) {
    // The lock is taken outside the try, so a failing lock() is never followed by an unlock().
    if (locked) {
      // lock the model before editing...
      TLcdLockUtil.writeLock(model);
    }
    try {
      action.run();
    } finally {
      // regardless of what happens, always release a lock
      if (locked) {
        TLcdLockUtil.writeUnlock(model);
      }
    }
  }
}
