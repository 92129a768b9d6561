/*
 * Accepts a layer when it is a TLcdGXYLayer whose painter provider is a CompositeTileSetPainter. A
 * GXY layer wrapper is unwrapped first.
 */
package com.luciad.lucy.addons.earth;

import com.luciad.internal.lucy.addons.earth.layer.CompositeTileSetPainter;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.wrapper.GXYLayerWrapper;

/**
 * Filters Earth terrain layers from other layers.
 */
class EarthTerrainLayerFilter implements ILcdFilter {

  final TLcyEarthAddOn owner;

  private EarthTerrainLayerFilter(TLcyEarthAddOn aTLcyEarthAddOn) {
    owner = aTLcyEarthAddOn;
  }

  @Override
  public boolean accept(Object aLayer) {
    ILcdGXYLayer gxyLayer = null;
    if (aLayer instanceof GXYLayerWrapper) {
      gxyLayer = ((GXYLayerWrapper) aLayer).getGXYLayer();
    } else if (aLayer instanceof ILcdGXYLayer) {
      gxyLayer = (ILcdGXYLayer) aLayer;
    }
    if (gxyLayer == null) {
      // Objects that are neither wrappers nor GXY layers are rejected.
      return false;
    }
    // A GXY layer of any other class is rejected here, even if it paints tile sets.
    return (gxyLayer instanceof TLcdGXYLayer && ((TLcdGXYLayer) gxyLayer).getGXYPainterProvider() instanceof CompositeTileSetPainter);
  }
}
