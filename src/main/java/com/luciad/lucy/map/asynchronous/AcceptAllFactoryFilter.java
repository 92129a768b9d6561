/*
 * Filter that accepts every object; TLcyGXYAsynchronousLayerFactory falls back to it for a null
 * filter, so every non-null layer gets wrapped.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.util.ILcdFilter;

class AcceptAllFactoryFilter implements ILcdFilter {
  final TLcyGXYAsynchronousLayerFactory factory;

  AcceptAllFactoryFilter(TLcyGXYAsynchronousLayerFactory aTLcyGXYAsynchronousLayerFactory) {
    factory = aTLcyGXYAsynchronousLayerFactory;
  }

  @Override
  public boolean accept(Object aObject) {
    return true;
  }
}
