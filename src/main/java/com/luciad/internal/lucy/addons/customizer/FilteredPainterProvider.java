package com.luciad.internal.lucy.addons.customizer;

import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.lucy.addons.s57.DelegatingEditableLabelsLayer;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * A {@link DefaultLayerPainterSource} that returns the painter provider of a
 * {@link DelegatingEditableLabelsLayer} only when it is accepted by a filter.
 */
public class FilteredPainterProvider extends DefaultLayerPainterSource {

  private final ILcdFilter<ILcdGXYPainterProvider> painterFilter;

  public FilteredPainterProvider(ILcdFilter<ILcdGXYPainterProvider> painterFilter) {
    this.painterFilter = painterFilter;
  }

  /**
   * Only a DelegatingEditableLabelsLayer whose painter provider passes the filter yields a
   * one-element array. Every other layer, and every rejected provider, falls back to the superclass.
   */
  @Override
  public ILcdGXYPainterProvider[] painterProviders(ILcdGXYLayer layer) {
    if (layer instanceof DelegatingEditableLabelsLayer) {
      DelegatingEditableLabelsLayer delegatingLayer = (DelegatingEditableLabelsLayer) layer;
      // This can be null when the delegate is not a TLcdGXYLayer, and the filter then receives null.
      ILcdGXYPainterProvider gxyPainterProvider = delegatingLayer.getGXYPainterProvider();
      if (painterFilter.accept(gxyPainterProvider)) {
        return new ILcdGXYPainterProvider[]{gxyPainterProvider};
      }
    }
    return super.painterProviders(layer);
  }
}
