package com.luciad.internal.lucy.map.asynchronous;

import com.luciad.util.LayerFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Default filter used when none is given, so every non-null layer reaches the asynchronous
 * conversion.
 */
class AcceptAllFilter implements LayerFilter<ILcdGXYLayer> {
    final TLcyGXYLspAsynchronousLayerFactory factory;

    AcceptAllFilter(TLcyGXYLspAsynchronousLayerFactory factory) {
        this.factory = factory;
    }

    @Override
    public boolean accept(ILcdGXYLayer aLayer) {
        return true;
    }
  }
