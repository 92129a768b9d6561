package com.luciad.lucy.addons.pim;

import com.luciad.lucy.format.lightspeed.LcyLspFormat;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.LspLayer;

/**
 * Filter computing whether the layer is a Track layer or not.
 */
class PimLayerFilter implements ILcdFilter<LspLayer> {
  final LcyLspFormat format;

  PimLayerFilter(LcyLspFormat aFormat) {
    format = aFormat;
  }

  public boolean isTrackLayer(LspLayer aLayer) {
    return format.isLayerOfFormat(aLayer) &&
        !TLcyPIMFormat.isWayPointModel(aLayer.getModel()) &&
        !TLcyPIMFormat.isTrackModel(aLayer.getModel());
  }

  @Override
  public boolean accept(Object aLayer) {
    return isTrackLayer((LspLayer) aLayer);
  }
}
