package com.luciad.view;

import java.util.List;

/**
 * Helper class for creating a listener on the indirectly-layered object to update
 * the directly-layered object in order.
 */
class FlatLayeredSync implements ILcdLayeredListener {

  private TLcdLayeredSupport flatLayers;

  private TLcdIndependentOrderTreeLayeredSupport treeSupport;

  public FlatLayeredSync(TLcdLayeredSupport aFlatList, TLcdIndependentOrderTreeLayeredSupport aTreeLayeredSupport ) {
    flatLayers = aFlatList;
    treeSupport = aTreeLayeredSupport;
  }

  /**
   * The event can contains layer tree nodes as well as layers.
   * In both cases we have to update the flat layers.
   *
   * If a node is added or removed, all underlying layers within the node have to be added/removed.
   * @param e the event
   */
  @Override
  public void layeredStateChanged(TLcdLayeredEvent e) {
    // A node stands for its whole subtree, so every layer under it is added to or removed from the
    // flat list.
    ILcdLayer layer = e.getLayer();
    if (layer instanceof ILcdLayerTreeNode){
      ILcdLayerTreeNode node = (ILcdLayerTreeNode)layer;
      // The true flag passes a recursive or inclusive option to getLayers.
      List<ILcdLayer> layers = TLcdLayerTreeNodeUtil.getLayers(node, true);
      for (ILcdLayer lcdLayer : layers) {
        updateLayer(lcdLayer, e);
      }
    } else {
      updateLayer(layer, e);
    }
  }

  private void updateLayer(ILcdLayer aLayer, TLcdLayeredEvent aEvent) {
    int id = aEvent.getID();
    // Only ID 3 (add) and ID 5 (remove) are handled; every other event ID leaves the flat list
    // unchanged.
    if (id == 3) {
      // -1 means there is no position in the tree order, and then the layer is appended at the
      // end.
      int index = treeSupport.getLayerAddingIndex(aLayer);
      if (index != -1) {
        flatLayers.addLayer(aLayer, index);
      } else {
        flatLayers.addLayer(aLayer);
      }
    } else if (id == 5) {
      flatLayers.removeLayer(aLayer);
    }
  }
}
