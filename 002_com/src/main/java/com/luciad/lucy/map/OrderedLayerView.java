package com.luciad.lucy.map;

import com.luciad.internal.lucy.map.GXYLayerGroup;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdLayered;
import com.luciad.view.LayerTreeModel;
import com.luciad.view.LayerTreeUtil;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Layer tree model which ensures that layers added to the application
 * display at the right z-order automatically.
 */
class OrderedLayerView extends LayerTreeModel {

  /**
   * When true, manual moves and additions trigger reorderLayers. LayerAddedSorter reads this field
   * directly.
   */
  boolean autoOrder = true;
  private GXYLayerGroup rankProvider;
  /**
   * Guards against registering a second LayerAddedSorter when the container view is set again.
   */
  private boolean initialized = false;

  public OrderedLayerView(ILcdLayered glActionProvider, ILcdTreeLayered layers) {
    super(glActionProvider, layers);
    registerLayerListener();
  }

  /**
   * Registers no listener; that happens once setLayerContainerView supplies a view.
   */
  public OrderedLayerView(ILcdTreeLayered layers) {
    super(layers);
  }

  @Override
  public void setLayerContainerView(ILcdLayered detachedLayerContainerView) {
    super.setLayerContainerView(detachedLayerContainerView);
    registerLayerListener();
  }

  void registerLayerListener() {
    if (!initialized) {
      // Needs a non-null container view.
      getLayerContainerView().addLayeredListener(new LayerAddedSorter(this));
      initialized = true;
    }
  }

  @Override
  public int getInsertIndex(ILcdLayer layer) {
    if (rankProvider != null && layer instanceof ILcdGXYLayer) {
      // With a rank provider, GXY layers take their index from it; any other layer falls back to
      // the default.
      return rankProvider.computeInsertIndex(((ILcdGXYLayer) layer), 0, 8);
    }
    return super.getInsertIndex(layer);
  }

  void setRankProvider(GXYLayerGroup aFolder) {
    rankProvider = aFolder;
  }


  @Override
  public void moveLayerAt(int index, ILcdLayer adaptee) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    // After a manual move, reordering may put the layer back at the place its rank gives it.
    super.moveLayerAt(index, adaptee);
    if (autoOrder) {
      reorderLayers(LayerTreeUtil.getParentContainer(adaptee, getRootNode()));
    }
  }

  public void setAutoOrder(boolean aAutoOrder) {
    autoOrder = aAutoOrder;
  }

  /**
   * Reorder the layers in the layer container to set the lowest rank layer first
   * in the list returned by layers. The order of layers with equal rank is not changed.
   * Layers are only moved when they are not yet at their place.
   * Layers for which getRank throws a NoSuchElementException are left out of the ordering.
   */
  final void reorderLayers(ILcdTreeLayered aLayerContainer) {
    Enumeration enumeration = aLayerContainer.layers();
    List<RankedLayer> ranks = new ArrayList<RankedLayer>();

    while (enumeration.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) enumeration.nextElement();
      try {
        ranks.add(new RankedLayer(layer, getRank(layer)));
      } catch (NoSuchElementException ignore) {
        // ignore, we do not need to add layers
        // to the ranks list that do not have a rank value
      }
    }

    // Collections.sort is stable, so layers of equal rank keep their current order, e.g. ranks [2,
    // 0, 2] become [0, 2, 2] with both rank-2 layers in their original order.
    Collections.sort(ranks);
    for (int i = 0; i < ranks.size(); i++) {
      ILcdLayer layer = ((RankedLayer) ranks.get(i)).getLayer();
      // Layers already in place are skipped, which avoids needless move events.
      if (aLayerContainer.getLayer(i) != layer) {
        aLayerContainer.moveLayerAt(i, layer);
      }
    }
  }

}
