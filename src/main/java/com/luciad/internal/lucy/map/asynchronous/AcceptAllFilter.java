/*
 * Filter whose accept returns true for every layer, including null.
 */
package com.luciad.internal.lucy.map.asynchronous;

import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

class AcceptAllFilter implements ILcdFilter<ILcdGXYLayer> {
    final TLcyGXYLspAsynchronousLayerFactory factory;

    AcceptAllFilter(TLcyGXYLspAsynchronousLayerFactory factory) {
        this.factory = factory;
    }

    @Override
    public boolean accept(ILcdGXYLayer aLayer) {
        return true;
    }
  }
