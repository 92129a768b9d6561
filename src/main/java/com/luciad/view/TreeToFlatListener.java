package com.luciad.view;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Listener between the tree layer structure and a given flat layer structure.
 */
class TreeToFlatListener
    implements ILcdLayeredListener {

  /**
   * Keeps flatSupport in the same order as the flattened tree by replaying each tree event on it.
   */
  private TLcdTreeLayeredSupport treeSupport;
  private TLcdLayeredSupport flatSupport;

  TreeToFlatListener(TLcdTreeLayeredSupport aTreeSupport,
                     TLcdLayeredSupport aFlatList) {
    treeSupport = aTreeSupport;
    flatSupport = aFlatList;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent e) {

    ILcdLayer layer = e.getLayer();
    // For LAYER_REMOVED no index is needed. A node removes every leaf layer below it, and a plain layer
    // removes only itself.
    if (e.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
      if (layer instanceof ILcdLayerTreeNode) {
        for (ILcdLayer child : TLcdLayerTreeNodeUtil.getLayers((ILcdLayerTreeNode) layer)) {
          flatSupport.removeLayer(child);
        }
      } else {
        flatSupport.removeLayer(layer);
      }
      return;
    }

    // If a node is added at the end of the root of the tree,
    // it can be added directly to the flatSupport
    if (e.getID() == TLcdLayeredEvent.LAYER_ADDED &&
        e.getLayered() == treeSupport.getRootNode() &&
        e.getNewIndex() == treeSupport.getRootNode().layerCount() - 1) {

      // This fast path covers LAYER_ADDED when the layer lands last under the root. Its layers belong at
      // the end of the flat list, so it skips flattening the whole tree.
      if (layer instanceof ILcdLayerTreeNode) {
        for (ILcdLayer child : TLcdLayerTreeNodeUtil.getLayers((ILcdLayerTreeNode) layer)) {
          flatSupport.addLayer(child);
        }
      } else {
        flatSupport.addLayer(layer);
      }
      return;
    }

    // In all other cases we need to calculate the index of the new, changed layer(s)
    // in the flattened list of layers
    List<ILcdLayer> layers = treeSupport.getDelegate().flattenTreeStructure();

    if (layer instanceof ILcdLayerTreeNode) {
      ILcdLayerTreeNode layerNode = (ILcdLayerTreeNode) layer;
      Iterator<ILcdLayer> affectedLayers = TLcdLayerTreeNodeUtil.getLayers(layerNode).iterator();
      // Arranging the layers in the correct order for being applied to the flat list
      ArrayList<ILcdLayer> sortedLayers = new ArrayList<ILcdLayer>();
      ArrayList<Integer> sortedIndices = new ArrayList<Integer>();
      while (affectedLayers.hasNext()) {
        ILcdLayer affectedLayer = affectedLayers.next();
        // Position in the flattened tree after the change; -1 if the layer is absent.
        int targetIndex = layers.indexOf(affectedLayer);

        boolean added = false;
        // Insertion sort into ascending target index, so layers are applied lowest index first.
        // Equal indices keep their arrival order.
        for (int i=0; i<sortedIndices.size() && !added; i++) {
          Integer integer = sortedIndices.get(i);
          if (integer > targetIndex) {
            sortedLayers.add(i, affectedLayer);
            sortedIndices.add(i, targetIndex);
            added = true;
          }
        }
        if (!added) {
          sortedLayers.add(affectedLayer);
          sortedIndices.add(targetIndex);
        }
      }

      // When a node is moved in the tree structure, the indices in the flat tree
      // for the layers within the node are first calculated and then applied to the
      // flat collection starting with the child layer with the highest index.
      // However, this doesn't work when moving downwards in the flat tree, because
      // if the first layer of the node is moved, it's destination index is
      // dependent on the number of layers that are part of the node (which is
      // unknown at that time).
      // To solve this problem, we urge the Layered to apply the last layer of that node
      // first.
      if (sortedLayers.size() > 0 &&
          e.getID() == TLcdLayeredEvent.LAYER_MOVED &&
          flatSupport.indexOf(sortedLayers.get(0)) < sortedIndices.get(0)) {

        // Applied highest index first. Otherwise the first layer moved down would land before its
        // siblings have left their old places.
        for (int i = sortedLayers.size() - 1; i >= 0; i--) {
          ILcdLayer affectedLayer = sortedLayers.get(i);
          applyChange(e, affectedLayer, sortedIndices.get(i));
        }
      } else {
        for (int i = 0; i < sortedLayers.size(); i++) {
          ILcdLayer affectedLayer = sortedLayers.get(i);
          applyChange(e, affectedLayer, sortedIndices.get(i));
        }
      }
    } else {
      int index = layers.indexOf(layer);
      applyChange(e, layer, index);
    }
  }

  private void applyChange(TLcdLayeredEvent e, ILcdLayer aLayer, int aIndex) {
    // Only IDs 3 and 9 change the flat list; every other ID is ignored here.
    switch (e.getID()) {
    case 3:
      // Adding may append, so the index is clamped to [0, count]. An index of -1 becomes 0.
      int trimmed_index = Math.max(0, Math.min(aIndex, flatSupport.layerCount()));
      flatSupport.addLayer(aLayer, trimmed_index);
      break;

    case 9:
      // Moving needs an existing position, so the index is clamped to [0, count-1]. Example: count
      // 4, index 7 becomes 3.
      trimmed_index = Math.max(0, Math.min(aIndex, flatSupport.layerCount() - 1));
      flatSupport.moveLayerAt(trimmed_index, aLayer);
      break;
    }
  }

}
