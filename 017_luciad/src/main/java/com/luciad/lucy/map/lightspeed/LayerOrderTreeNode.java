package com.luciad.lucy.map.lightspeed;

import com.luciad.internal.lucy.map.LayerValues;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * {@link LayerOrderTreeNode} orders layers on their Lightspeed layer type,
 * keeping layers of the same type together.
 */
class LayerOrderTreeNode extends LayerValues {

  public LayerOrderTreeNode(ILcdLayerTreeNode aNode, ILcyLucyEnv aLucyEnv) {
    super(aNode, aLucyEnv, new LayerOrderComparator(), new LayerValueCache(), false);
  }

  @Override
  protected int getLayerType(ILcdLayer aLayer) {
    // A null layer gets -1, which sorts before every real layer type.
    if (aLayer == null) {
      return -1;
    }

    // A layer that is not a Lightspeed layer is ordered as BACKGROUND.
    if (!(aLayer instanceof ILspLayer)) {
      return ILspLayer.LayerType.BACKGROUND.ordinal();
    }

    ILspLayer layer = (ILspLayer) aLayer;
    // a layer tree node takes the highest layer type of itself and its children
    if (aLayer instanceof ILcdLayerTreeNode) {
      int maxLayerType = layer.getLayerType().ordinal();
      ILcdLayerTreeNode node = (ILcdLayerTreeNode) aLayer;
      for (int i = 0; i < node.layerCount(); i++) {
        // Children are expected to be ILspLayers. Any other child makes this cast throw. A null
        // child counts as -1 and never raises the maximum.
        ILspLayer child = (ILspLayer) node.getLayer(i);
        int layerType = getLayerType(child);
        maxLayerType = Math.max(maxLayerType, layerType);
      }
      return maxLayerType;
    }
    return layer.getLayerType().ordinal();
  }

  /**
   * Comparator to sort layer values on layer type. When two layers have the same layer type,
   * the one with the smallest model type goes first.
   */
  private static class LayerOrderComparator extends LayerValueComparator {

    @Override
    public int compareLayerValues(LayerValue lv1, LayerValue lv2) {
      // Only isSameLayerValue yields 0. Values with equal layer type and equal model type return
      // 1.
      if (isSameLayerValue(lv1, lv2)) {
        return 0;
      }

      if (lv1.getLayerType() < lv2.getLayerType()) {
        // Smaller layer type comes first
        return -1;
      }

      if (lv1.getLayerType() == lv2.getLayerType() && lv1.getModelType() < lv2.getModelType()) {
        // Smaller model type comes first
        return -1;
      }

      return 1;
    }
  }
}
