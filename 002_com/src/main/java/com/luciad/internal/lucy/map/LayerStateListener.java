/*
 * Mirrors changes of a layered set into the owner's tree node component while holding the owner's
 * lock on that node, and schedules removal of the parent group once it has no layers left. Events
 * are ignored once the owner's parent reference returns null.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.view.LayerGroup;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.gxy.GxyLayer;

class LayerStateListener implements ILcdLayeredListener {

  final LayerManager owner;

  LayerStateListener(LayerManager owner) {
    this.owner = owner;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent aAWTLayeredEvent) {
    LayerGroup parent = owner.parentRef.get();
    if (parent != null) {
      final int id = aAWTLayeredEvent.getID();

      try {
        // The lock is taken before any change and released in the finally block, so an exception
        // while mirroring still unlocks the node.
        owner.treeNode.lock(owner.lock);

        if (id == 3) { // layer added
          owner.treeNode.getComponent().add(aAWTLayeredEvent.getNewIndex(), (GxyLayer) aAWTLayeredEvent.getLayer(), false);
        } else if (id == 9) { // layer replaced
          // A group with an entry in the owner's replacements map appears in the tree as its
          // mapped replacement, so that object is used; any other layer is used as it is and must
          // be a GxyLayer for the cast to succeed.
          if (aAWTLayeredEvent.getLayer() instanceof LayerGroup &&
              owner.replacements.containsKey(aAWTLayeredEvent.getLayer())) {
            owner.treeNode.getComponent().replace(aAWTLayeredEvent.getLayered().indexOf(aAWTLayeredEvent.getLayer()),
                                                  owner.replacements.get(aAWTLayeredEvent.getLayer()), false);
          } else {
            owner.treeNode.getComponent().replace(aAWTLayeredEvent.getLayered().indexOf(aAWTLayeredEvent.getLayer()), (GxyLayer) aAWTLayeredEvent.getLayer(), false);
          }
        } else if (id == 5) { // layer removed
          // Removals follow the same mapping, and the group's mapping entry is dropped along with
          // it.
          if (aAWTLayeredEvent.getLayer() instanceof LayerGroup &&
              owner.replacements.containsKey(aAWTLayeredEvent.getLayer())) {
            owner.treeNode.getComponent().remove(owner.replacements.get(aAWTLayeredEvent.getLayer()), false);
            owner.replacements.remove(aAWTLayeredEvent.getLayer());
          } else {
            owner.treeNode.getComponent().remove((GxyLayer) aAWTLayeredEvent.getLayer(), false);
          }
          if (parent.layerCount() == 0) { // the group became empty
            // defer removing the empty group until the current removal has completed
            TLcdAWTUtil.invokeLater(new DeferredLayerRemoval(this, parent));
          }
        }
      } finally {
        owner.treeNode.unlock(owner.lock);
      }
    }
  }
}
