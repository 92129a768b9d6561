package com.luciad.internal.view.gxy.layerstate;

import com.luciad.view.gxy.asynchronous.LabelState;
import com.luciad.view.gxy.asynchronous.PaintableLayer;

/**
 * Reflects a change to a layer.
 */
class ChangeApplier implements Runnable {

  private final PaintableLayer tracker;
  /**
   * May be null when the layer had nothing pending; LayerSyncListener accepts null and ignores it.
   */
  private final LabelState changeSet;

  /**
   * Creates a new <code>ChangeApplier</code> with a given
   * change set and layer change tracker
   *
   * @param aChangeSet the changes made to the tracker.
   * @param aTracker   the tracker that was changed.
   */
  public ChangeApplier(LabelState aChangeSet, PaintableLayer aTracker) {
    changeSet = aChangeSet;
    tracker = aTracker;
  }

  /**
   * Applies the changes to the tracker
   */
  @Override
  public void run() {
    // The snapshot came from the layer's label state but is applied to its pending label state,
    // while holding the layer's lock.
    synchronized (tracker) {
      tracker.getPendingLabelState().applyState(changeSet);
    }
  }

}
