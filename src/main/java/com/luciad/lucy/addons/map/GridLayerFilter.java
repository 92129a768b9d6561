package com.luciad.lucy.addons.map;

import com.luciad.lucy.util.context.LayerContext;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * A filter that accepts layer contexts whose layer is a GXY layer.
 */
class GridLayerFilter implements ILcdFilter{
  final TLcyMapAddOn addOn;

  GridLayerFilter(TLcyMapAddOn addOn) {
    this.addOn = addOn;
  }

  @Override
  public boolean accept(Object aObject) {
    // Anything that is not a LayerContext, null included, is rejected; otherwise the context's
    // layer must be a GXY layer.
    if (aObject instanceof LayerContext) {
      LayerContext context = (LayerContext)aObject;
      return context.getLayer() instanceof ILcdGXYLayer;
    }
    return false;
  }

}
