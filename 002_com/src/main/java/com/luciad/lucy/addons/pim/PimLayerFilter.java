/*
 * Accepts Lightspeed layers of the given format whose model TLcyPIMFormat classifies as neither a
 * waypoint model nor a track model.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.TLspLayer;

/**
 * Filter computing whether the layer is a Track layer or not.
 */
class PimLayerFilter implements ILcdFilter<TLspLayer> {
  final ALcyLspFormat format;

  PimLayerFilter(ALcyLspFormat aFormat) {
    format = aFormat;
  }

  /**
   * All three conditions must hold. The format check is evaluated first, so the model checks run
   * only for layers of this format.
   */
  public boolean isTrackLayer(TLspLayer aLayer) {
    return format.isLayerOfFormat(aLayer) &&
        !TLcyPIMFormat.isWayPointModel(aLayer.getModel()) &&
        !TLcyPIMFormat.isTrackModel(aLayer.getModel());
  }

  @Override
  public boolean accept(Object aLayer) {
    // The argument is cast, so any object that is not a layer fails with ClassCastException rather
    // than being rejected.
    return isTrackLayer((LspLayer) aLayer);
  }
}
