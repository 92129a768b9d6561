/*
 * Removes a layer group reached through the format's manager if the group is still present, noting
 * its parent and index first so the DeleteLayerUndoable it fires can put it back in the same
 * place.
 */
package com.luciad.internal.lucy.map;

import com.luciad.view.LayerGroup;
import com.luciad.view.LayerGroupUtil;

class LayerRemovalTask implements Runnable {

  final LayerGroup layer;
  final TransformingModelFormat owner;

  LayerRemovalTask(TransformingModelFormat owner, LayerGroup aLayer) {
    this.owner = owner;
    layer = aLayer;
  }

  @Override
  public void run() {
    if (owner.manager.layered.containsLayer(layer)) {
      LayerGroup oldParent = LayerGroupUtil.findParent(layer, owner.manager.layered.getRootNode());
      int oldIndex = oldParent.indexOf(layer);
      owner.manager.layered.removeLayer(layer);
      owner.manager.undoManager.fireUndoableHappened(
          new DeleteLayerUndoable(owner.manager, oldParent, layer, oldIndex));
    }
  }
}
