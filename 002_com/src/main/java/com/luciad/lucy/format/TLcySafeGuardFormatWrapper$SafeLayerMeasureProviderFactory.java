/*
 * Layer measure provider factory decorator that hands out measure providers only for GXY layers
 * the wrapper accepts as its format.
 */
package com.luciad.lucy.format;

import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.MeasureProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;

class TLcySafeGuardFormatWrapper$SafeLayerMeasureProviderFactory implements ILcdLayerMeasureProviderFactory {
  private ILcdLayerMeasureProviderFactory factory;

  TLcySafeGuardFormatWrapper$SafeLayerMeasureProviderFactory(TLcySafeGuardFormatWrapper aWrapper, ILcdLayerMeasureProviderFactory aFactory) {
    wrapper = aWrapper;
    factory = aFactory;
  }

  @Override
  public MeasureProvider createMeasureProvider(ILcdLayer aLayer, ILcdView aView) {
    // Any other layer, whether not a GXY layer or null, gets null instead of a provider, so
    // callers must read null as no measurements; the view is passed through unchanged.
    return aLayer instanceof ILcdGXYLayer && wrapper.isGXYLayerOfFormat((ILcdGXYLayer)aLayer) ?
                 factory.createMeasureProvider(aLayer, aView) : 
                 null;
  }

  final TLcySafeGuardFormatWrapper wrapper;
}
