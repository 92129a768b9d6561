package com.luciad.lucy.map.asynchronous;

import com.luciad.internal.view.gxy.async.LayerTaskBase;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Task object for cancelling the edits of the wrapped edit panel.
 *
 */
class CancelChangesAction extends LayerTaskBase {

  AsynchronousEditPanel owner;

  CancelChangesAction(AsynchronousEditPanel owner, ILcdGXYLayer layer) {
    super(layer);
    this.owner = owner;
  }

  /**
   * The layer argument is not used; cancelling always goes straight to the wrapped panel.
   */
  public void run(ILcdGXYLayer layer) {
    owner.wrappedPanel.cancelChanges();
  }
}
