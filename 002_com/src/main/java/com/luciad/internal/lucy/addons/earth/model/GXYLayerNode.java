/*
 * Adapts an ILcdGXYLayer as an earth layer node, copying its model and label once at construction
 * and tracking a primary and a secondary index, both -1 until set.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

public class GXYLayerNode extends EarthModelLayer {

  private final ILcdGXYLayer gxyLayer;
  private int primaryIndex;
  private int secondaryIndex;

  GXYLayerNode(ILcdGXYLayer aLayer) {
    gxyLayer = aLayer;
    // Model and label are taken once here, so later changes on the GXY layer do not reach this
    // node.
    setModel(gxyLayer.getModel());
    setLabel(gxyLayer.getLabel());
    setPrimaryIndex(-1);
    setSecondaryIndex(-1);
  }

  public ILcdGXYLayer getGXYLayer() {
    return gxyLayer;
  }

  public int getPrimaryIndex() {
    return primaryIndex;
  }

  public void setPrimaryIndex(int aIndex) {
    primaryIndex = aIndex;
  }

  public int getSecondaryIndex() {
    return secondaryIndex;
  }

  public void setSecondaryIndex(int aIndex) {
    secondaryIndex = aIndex;
  }

  @Override
  public ILcdLayer getLayer() {
    return getGXYLayer();
  }
}
