/*
 * Extends the independent-order tree support so that new GXY layers can be placed by an optional
 * order manager, and keeps each tree node's children in the order of the flat layer list. A
 * re-sort of the layer's parent node runs after a layer is moved and after a LAYER_ADDED event on
 * the supported layered. The re-sort pairs each child with its flat-list index, sorts ascending
 * and moves the children into place. The sortLeafs flag gates both re-sort paths, and the layered
 * listener is installed at most once per instance.
 */
package com.luciad.lucy.map;

import com.luciad.internal.lucy.map.GXYLayerOrderManager;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdIndependentOrderTreeLayeredSupport;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An extension of the <code>TLcdIndependentOrderTreeLayeredSupport</code>
 * that provides support for Layer Order Manager
 */
class LayerTreeOrderSupport extends TLcdIndependentOrderTreeLayeredSupport {

  private boolean sortLeafs = true;
  private GXYLayerOrderManager layerOrderManager;
  /**
   * Guards against adding a second listener when setLayeredToSupport runs after the two-argument
   * constructor has already registered one.
   */
  private boolean listenerRegistered = false;

  public LayerTreeOrderSupport(ILcdLayered aLayeredToSupport, ILcdLayerTreeNode aRootNode) {
    super(aLayeredToSupport, aRootNode);
    registerLayeredListener();
  }

  /**
   * The root-only constructor registers no listener; it is added later when setLayeredToSupport is
   * called.
   */
  public LayerTreeOrderSupport(ILcdLayerTreeNode aRootNode) {
    super(aRootNode);
  }

  @Override
  public void setLayeredToSupport(ILcdLayered aLayeredToSupport) {
    super.setLayeredToSupport(aLayeredToSupport);
    registerLayeredListener();
  }

  // Registers the layered listener on the supported layered, only once
  void registerLayeredListener() {
    if (!listenerRegistered) {
      getLayeredToSupport().addLayeredListener(new LayeredStateListener());
      listenerRegistered = true;
    }
  }

  @Override
  public int getLayerAddingIndex(ILcdLayer aLayer) {
    if (layerOrderManager != null && aLayer instanceof ILcdGXYLayer) {
      // When an order manager is set, GXY layers get the index it computes. Other layers, or any
      // layer when no manager is set, use the inherited adding index.
      return layerOrderManager.computeLayerIndex((ILcdGXYLayer) aLayer, 0, 8);
    }
    return super.getLayerAddingIndex(aLayer);
  }

  void setLayerOrderManager(GXYLayerOrderManager aLayerOrderManagerSupport) {
    layerOrderManager = aLayerOrderManagerSupport;
  }

  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    super.moveLayerAt(aIndex, aLayer);
    // Only the moved layer's own parent node is re-sorted, not the whole tree.
    if (sortLeafs) {
      sortLayers(TLcdLayerTreeNodeUtil.getParent(aLayer, getRootNode()));
    }
  }

  public void setSortLeafs(boolean aSortLeafs) {
    sortLeafs = aSortLeafs;
  }

  // Sort the layers of the given layer node
  private void sortLayers(ILcdLayerTreeNode aLayerNode) {
    Enumeration layers = aLayerNode.layers();
    ArrayList<LayerIndexEntry> layer_list = new ArrayList<LayerIndexEntry>();
    while (layers.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      // Retrieve the layer index and add it to the list
      try {
        // indexOf gives the layer's position in the flat list. A child for which it throws
        // NoSuchElementException is left out of the sorted list.
        layer_list.add(new LayerIndexEntry(layer, indexOf(layer)));
      } catch (NoSuchElementException e) {
        // Layer not found in the flat list, skip it.
      }
    }
    // Sort the list by layer index
    Collections.sort(layer_list);

    // Finally insert the layer again, this will result in a sorted node
    for (int i = 0; i < layer_list.size(); i++) {
      LayerIndexEntry layer_with_index = layer_list.get(i);
      ILcdLayer layer = layer_with_index.getLayer();
      // Position i receives the entry with the i-th smallest flat index, and a layer already in
      // place is not moved. Example: children [B, A] with flat indices 5 and 2 sort to [A, B]; A
      // is moved to 0, after which B already sits at 1 and needs no move.
      if (aLayerNode.getLayer(i) != layer){
        aLayerNode.moveLayerAt(i, layer);
      }
    }
  }

  private class LayeredStateListener implements ILcdLayeredListener {

    @Override
    public void layeredStateChanged(TLcdLayeredEvent aEvent) {
      // Only LAYER_ADDED events trigger re-sorting, and only while sorting is enabled.
      if (sortLeafs && aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        // The node to sort is the added layer's parent, found by searching from the root node.
        sortLayers(TLcdLayerTreeNodeUtil.getParent(aEvent.getLayer(), getRootNode()));
      }
    }
  }

  private class LayerIndexEntry implements Comparable {

    private ILcdLayer layer;
    private int flatListIndex;

    LayerIndexEntry(ILcdLayer aLayer, int aIndexInFlatList) {
      layer = aLayer;
      flatListIndex = aIndexInFlatList;
    }

    /**
     * Returns -1, 0 or 1 by comparing the two flat-list indices directly; unlike subtracting them,
     * this cannot overflow.
     */
    public int compareIndex(LayerIndexEntry o) {
      int flat_list_index = o.getFlatListIndex();

      if (flatListIndex < flat_list_index) {
        return -1;
      } else if (flatListIndex > flat_list_index) {
        return 1;
      } else {
        return 0;
      }
    }

    public ILcdLayer getLayer() {
      return layer;
    }

    public int getFlatListIndex() {
      return flatListIndex;
    }

    @Override
    public int compareTo(Object o) {
      // The cast makes a comparison with any other type throw ClassCastException; the sort here
      // only compares LayerIndexEntry objects.
      return compareIndex((LayerIndexEntry) o);
    }
  }
}
