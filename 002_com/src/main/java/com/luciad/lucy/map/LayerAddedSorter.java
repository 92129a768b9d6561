package com.luciad.lucy.map;

import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.LayerTreeUtil;

/**
 * Listens to addition of layers, and repositions them by the ranking criterium.
 * This listener does nothing if the automatic ordering of the OrderedLayerView is disabled.
 */
class LayerAddedSorter implements ILcdLayeredListener {
  final OrderedLayerView owner;

  LayerAddedSorter(OrderedLayerView aOwner) {
    owner = aOwner;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent event) {
    // reorderLayers is only executed if autoOrder is enabled
    if (owner.autoOrder) {
      // Only events with ID 3 reorder, and only the container that holds the layer, not the whole
      // tree.
      if (event.getID() == 3) {
        owner.reorderLayers(LayerTreeUtil.getParentContainer(event.getLayer(), owner.getRootNode()));
      }
    }
  }
}
