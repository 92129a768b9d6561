/*
 * Removes a layer group from the layered set some time after it was scheduled, but only if the
 * group is still there, and reports the removal to the undo manager so it can be reverted.
 */
package com.luciad.internal.lucy.map;

import com.luciad.view.LayerGroup;
import com.luciad.view.LayerGroupUtil;

class DeferredLayerRemoval implements Runnable {

  final LayerGroup layer;
  final LayerStateListener owner;

  DeferredLayerRemoval(LayerStateListener aOwner, LayerGroup aLayer) {
    owner = aOwner;
    layer = aLayer;
  }

  @Override
  public void run() {
    if (owner.owner.layered.containsLayer(layer)) {
      LayerGroup oldParent = LayerGroupUtil.findParent(layer, owner.owner.layered.getRootNode());
      int oldIndex = oldParent.indexOf(layer);
      owner.owner.layered.removeLayer(layer);
      owner.owner.undoManager.fireUndoableHappened(
          new DeleteLayerUndoable(owner.owner, oldParent, layer, oldIndex));
    }
  }

}
