/*
 * Guards a layer measure provider factory with a filter. A measure provider is created only for
 * layers the filter accepts, and any other layer gets null.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.util.ILcdFilter;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.ILcdMeasureProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * A measure provider factory that ensures that it will only create 
 * measure providers for the layers it knows about.
 */
class TLcyLspSafeGuardFormatWrapper$SafeLayerMeasureProviderFactory implements ILcdLayerMeasureProviderFactory {

  private final ILcdLayerMeasureProviderFactory factory;
  /**
   * A raw filter, so accept takes any object; here it is given the ILcdLayer to test.
   */
  private final ILcdFilter filter;

  public TLcyLspSafeGuardFormatWrapper$SafeLayerMeasureProviderFactory(ILcdLayerMeasureProviderFactory aFactory, ILcdFilter aFilter) {
    factory = aFactory;
    filter = aFilter;
  }

  @Override
  public ILcdMeasureProvider createMeasureProvider(ILcdLayer aLayer, ILcdView aView) {
    return (filter.accept(aLayer) ? factory.createMeasureProvider(aLayer, aView) : null);
  }

  @Override
  public String toString() {
    return "SafeGuard[" + factory + "]";
  }
}
