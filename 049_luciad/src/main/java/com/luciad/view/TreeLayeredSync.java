package com.luciad.view;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class for creating a listener on the directly-layered object to update the
 * indirectly-layered object in order.
 */
class TreeLayeredSync implements ILcdLayeredListener {

  private TLcdTreeLayeredSupport treeSupport;
  private TLcdLayeredSupport flatLayers;

  TreeLayeredSync(TLcdTreeLayeredSupport aTreeSupport, TLcdLayeredSupport aFlatList) {
    treeSupport = aTreeSupport;
    flatLayers = aFlatList;
  }

  /**
   * Notification that the layer tree changed.
   * We need to update the corresponding flat layers as well in order to stay synchronized.
   * The event can contains layer tree nodes as well as layers.
   * If a node is added all underlying layers within the node have to be added/moved, in the correct
   * order.
   *
   * @param e the event
   */
  @Override
  public void layeredStateChanged(TLcdLayeredEvent e) {
    ILcdLayer layer = e.getLayer();
    // The flattened tree gives the target index of each layer in the flat list.
    List<ILcdLayer> layers = treeSupport.getTreeSupport().flattenTreeStructure();
    if (layer instanceof ILcdLayerTreeNode){
      // Given that we know how the layer indices are determined in the flat layer manager, we can
      // use that knowledge to deduct the correct layer indices.
      // If multiple layers are affected, don't process them*immediately*
      // but delay the processing of them until all layer indices are determined. As soon as one layer
      // is added/moved, the indices of the other layers might change as well.
      ILcdLayerTreeNode layerNode = (ILcdLayerTreeNode)layer;
      Iterator<ILcdLayer> affectedLayers = TLcdLayerTreeNodeUtil.getLayers(layerNode).iterator();
      ArrayList<ILcdLayer> sortedLayers = new ArrayList<ILcdLayer>();
      ArrayList<Integer> sortedIndices = new ArrayList<Integer>();
      while (affectedLayers.hasNext()) {
        ILcdLayer affectedLayer = affectedLayers.next();
        int targetIndex = layers.indexOf(affectedLayer);
        // The order in which the layers are visited is not important, since the indices
        // are computed each time.
        // In order to be able to correctly add the layers in the flat layer model later on,
        // we add them in the correct order in which they will be added eventually.
        // -> put the layers in the array from lowest to highest index.
        boolean added = false;
        // An insertion sort on the target index. For example, targets 4, 1 and 3 end up in the
        // order 1, 3, 4, with equal indices keeping their arrival order.
        for (int i = 0; i < sortedIndices.size() && !added; i++) {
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
      // When a move shifts layers upward, processing from the highest index first keeps the
      // earlier moves from pushing the later targets out of place.
      if ( //For a move where the computed index is higher than in the flat layers, process the indices from high to low.
          (sortedLayers.size() > 0) && e.getID() == 9 &&
          flatLayers.indexOf(sortedLayers.get(0)) < sortedIndices.get(0)) {
        for (int i = sortedLayers.size() - 1; i >= 0; i--) {
          ILcdLayer affectedLayer = sortedLayers.get(i);
          applyChange(e, affectedLayer, sortedIndices.get(i));
        }
      } else {
        //Go from low index to high index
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
    int id = e.getID();
    if (id == 3) {
      // Adding at layerCount means appending; the clamp also maps -1, a layer not found in the
      // tree, to position 0.
      int trimmed_index = Math.max(0, Math.min(aIndex, flatLayers.layerCount()));
      flatLayers.addLayer(aLayer, trimmed_index);
    } else if (id == 5) {
      flatLayers.removeLayer(aLayer);
    } else if (id == 9) {
      // For a move the highest valid slot is layerCount minus 1, since the layer is already in the
      // list.
      int trimmed_index = Math.max(0, Math.min(aIndex, flatLayers.layerCount() - 1));//For a move index > layerCount() - 1 has no effect
      flatLayers.moveLayerAt(trimmed_index, aLayer);
    }
  }
}
