/*
 * Supplies a measure provider for Lightspeed interactive paintable layers in a Lightspeed view
 * whose model descriptor is an ASTERIX weather model descriptor, and returns null for every other
 * layer and view pair. The service annotation registers it as a layer measure provider factory at
 * priority 20000.
 */
package com.luciad.format.asterix.lightspeed;

import com.luciad.format.asterix.TLcdASTERIXWeatherModelDescriptor;
import com.luciad.internal.format.asterix.lightspeed.TLinLspASTERIXWeatherMeasureProvider;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.TLcdTransformedMeasureProvider;
import com.luciad.util.service.LcdService;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

/**
 * Service which provides a {@link ALcdMeasureProvider} for an {@link ILspInteractivePaintableLayer}.
 */
@LcdService(service = ILcdLayerMeasureProviderFactory.class, priority = 20000)
public class TLspASTERIXLayerMeasureProviderFactory implements ILcdLayerMeasureProviderFactory {

  @Override
  public ALcdMeasureProvider createMeasureProvider(ILcdLayer aLayer, ILcdView aView) {
    // The casts below depend on both types matching here, so a GXY layer or view falls through to
    // null.
    if (aLayer instanceof ILspInteractivePaintableLayer && aView instanceof ILspView) {
      if (aLayer.getModel().getModelDescriptor() instanceof TLcdASTERIXWeatherModelDescriptor) {
        // The wrapping matches the GXY factory, but the weather provider takes the double 2.0 here
        // instead of an int.
        return new TLcdTransformedMeasureProvider(new TLinLspASTERIXWeatherMeasureProvider((ILspView) aView, (ILspInteractivePaintableLayer) aLayer, 2.0d), aLayer.getModel().getModelReference());
      } else {
        return null;
      }
    } else {
      return null;
    }
  }
}
