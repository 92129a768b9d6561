/*
 * Filter that rejects InternalLayer instances and accepts everything else. accept first casts its
 * input to p, so input of another type throws ClassCastException. A null input passes the cast and
 * is accepted, because instanceof is false for null.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.internal.lucy.util.InternalLayer;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * Layer filter that rejects {@link InternalLayer} instances.
 */

class LayerFilter implements ILcdFilter<ILspLayer> {

  final TLcyLspMapLayerControlFactory factory;

  LayerFilter(TLcyLspMapLayerControlFactory aFactory) {
    factory = aFactory;
  }

  public boolean acceptLayer(ILspLayer aLayer) {
    return !(aLayer instanceof InternalLayer);
  }

  @Override
  public boolean accept(Object aInput) {
    return acceptLayer((p) aInput);
  }
}
