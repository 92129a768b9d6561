package com.luciad.internal.lucy.map;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.LayerTree;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.List;

/**
 * Keeps the owner's child positions and pinned count in step with add and remove events, including
 * events raised inside nested groups.
 */
class LayerOrderListener implements ILcdLayeredListener {

  final LayerOrderController owner;

  private boolean active = true;

  LayerOrderListener(LayerOrderController aOwner) {
    this.owner = aOwner;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent aLayerEvent) {
    // Off while the owner moves layers itself, so those moves do not trigger further moves.
    if (!isActive())
      return;
    int eventID = aLayerEvent.getID();
    ILcdLayer layer = aLayerEvent.getLayer();
    ILcdLayered parent = aLayerEvent.getLayered();

    if (parent != owner.getManagedLayered()) { //if the top layered of this event is not our layered, then we need to find the newest child that is a layer of our layered
      // An event from a nested group is mapped to the managed tree's direct child that contains
      // it. Path element 0 is the managed tree itself.
      List path = com.luciad.view.LayerTreeUtil.getPath(owner.getManagedLayered(), (LayerTree)parent);
      if (path == null)
        return; //parent isn't a child of our top layered
      layer = (ILcdLayer)path.get(1); //new top of the path
    }

    if (layer instanceof ILcdGXYLayer) {
      ILcdGXYLayer gxyLayer = (ILcdGXYLayer) layer;
      if (eventID == 3) { //layer added
        //reset the position of the gxyLayer if layer was transferred from one group to another
        if (gxyLayer != aLayerEvent.getLayer()) {
          if (owner.getChildPositionMap().containsChildPosition(gxyLayer)) {
            ChildPosition pos = owner.getChildPositionMap().getChildPosition(gxyLayer);
            if (pos.getPosition() == 3)
              owner.pinnedCount -= pos.getOrder();
          }
        }
        owner.getChildPositionMap().removeChildPosition(gxyLayer);

        //update the child position of this element if added directly to this layered or if it is pinned
        ChildPosition position = owner.computeChildPosition(gxyLayer);
        // Layers added deeper in the tree are repositioned only when they are pinned.
        if ((owner.getManagedLayered() == parent) || position.getPosition() == 3) {
         int newIndex = owner.computeChildIndex(gxyLayer, owner.getManagedLayered(), position);
         owner.setLayerIndex(gxyLayer, newIndex);
       }
        owner.onLayerInserted(gxyLayer, position.getPosition());
      } else if (eventID == 5) { //layer removed
        //remove child-position information of this gxyLayer (position will be recalculated if gxyLayer is readded)
        boolean pinned = false;
        //reduce pinned count if a pinned layer is removed
        if (owner.getChildPositionMap().containsChildPosition(gxyLayer)) {
          ChildPosition pos = owner.getChildPositionMap().getChildPosition(gxyLayer);
          pinned = (pos.getPosition() == 3);
          if (pinned) {
            // The order value of a pinned position is subtracted, the same as for a transfer on
            // add.
            owner.pinnedCount -= pos.getOrder();
            owner.getGXYView().setUnpinnedLayerCount(owner.getGXYView().layerCount() - owner.pinnedCount);
          }
        }
        owner.getChildPositionMap().removeChildPosition(gxyLayer);

        //update positions in this layered
        ChildPosition position = owner.computeChildPosition(gxyLayer);
        // When a nested layer leaves, the containing child stays. If that child was pinned, it is
        // put back in place among the root layers.
        if (gxyLayer != aLayerEvent.getLayer()) {
          //reset the position of the gxyLayer if layer was transferred from one group to another
          if (pinned) {
            int newIndex = owner.computeChildIndex(gxyLayer, owner.getGXYView().getRootNode(), position);
            owner.setLayerIndex(gxyLayer, newIndex);
          }
        }
        // The remaining child is recounted. Then the removed layer's stored position and saved
        // state are discarded.
        owner.onLayerInserted(gxyLayer, position.getPosition());

        //remove child-position information of the removed layer
        owner.getChildPositionMap().removeChildPosition(aLayerEvent.getLayer());
        //remove unused cache
        ((PersistentChildPositionMap)owner.getChildPositionMap()).removeSavedState(aLayerEvent.getLayer());
      }
    }
  }
}
