package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.map.InternalGXYLayer;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

class InternalLayerFilter implements ILcdFilter<ILcdGXYLayer> {

  final TLcyMapOverviewLayerControlFactory factory;

  InternalLayerFilter(TLcyMapOverviewLayerControlFactory factory) {
    this.factory = factory;
  }

  /**
   * Accepts all layers that are not internal layers.
   *
   * @param aGxyLayer the layer to evaluate
   * @return whether the given layer is not an internal layer.
   */
  public boolean isNotInternalLayer(ILcdGXYLayer aGxyLayer) {
    return !(aGxyLayer instanceof InternalGXYLayer);
  }

  /**
   * The value must be a GXYLayer or null. Null is accepted because it is not an InternalGXYLayer.
   */
  public boolean accept(ILcdGXYLayer aValue) {
    return isNotInternalLayer(aValue);
  }
}
