/*
 * Supplies a measure provider for GXY layers whose model descriptor is an ASTERIX weather model
 * descriptor, and returns null for every other layer and view pair. The service annotation
 * registers it as a layer measure provider factory at priority 20000.
 */
package com.luciad.format.asterix.gxy;

import com.luciad.format.asterix.TLcdASTERIXWeatherModelDescriptor;
import com.luciad.internal.format.asterix.gxy.TLinGXYASTERIXWeatherMeasureProvider;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.TLcdTransformedMeasureProvider;
import com.luciad.util.service.LcdService;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Service which provides a {@link ALcdMeasureProvider} for an {@link ILcdGXYLayer}.
 */
@LcdService(service = ILcdLayerMeasureProviderFactory.class, priority = 20000)
public class TLcdGXYASTERIXLayerMeasureProviderFactory implements ILcdLayerMeasureProviderFactory {

  @Override
  public ALcdMeasureProvider createMeasureProvider(ILcdLayer aLayer, ILcdView aView) {
    // The casts below rely on this check. A Lightspeed or other non-GXY pair goes straight to the
    // null branch.
    if (aLayer instanceof ILcdGXYLayer && aView instanceof ILcdGXYView) {
      if (aLayer.getModel().getModelDescriptor() instanceof TLcdASTERIXWeatherModelDescriptor) {
        // The weather provider is built with the constant 3 and wrapped in a transformed measure
        // provider together with the layer's model reference.
        return new TLcdTransformedMeasureProvider(new TLinGXYASTERIXWeatherMeasureProvider((ILcdGXYView) aView, (ILcdGXYLayer) aLayer, 3), aLayer.getModel().getModelReference());
      } else {
        return null;
      }
    } else {
      return null;
    }
  }
}
