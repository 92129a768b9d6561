/*
 * Supplies painter providers for a layer. For a ForwardingLabeledLayer whose provider the filter
 * accepts, it returns just that provider; otherwise it falls back to the inherited lookup.
 */
package com.luciad.internal.lucy.addons.labeling;

import com.luciad.internal.lucy.provider.DefaultPainterProviderSource;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

public class FilteredPainterProviderFinder extends DefaultPainterProviderSource {

  private final ILcdFilter<ILcdGXYPainterProvider<?>> filter;

  public FilteredPainterProviderFinder(ILcdFilter<ILcdGXYPainterProvider<?>> aFilter) {
    filter = aFilter;

  }

  @Override
  public ILcdGXYPainterProvider<?>[] getPainterProviders(ILcdGXYLayer aLayer) {
    if (aLayer instanceof ForwardingLabeledLayer) {
      ForwardingLabeledLayer labeledLayer = (ForwardingLabeledLayer) aLayer;
      ILcdGXYPainterProvider provider = labeledLayer.getGXYPainterProvider();
      // The provider is null when the wrapped layer is not a TLcdGXYLayer, and the filter is then
      // asked about null.
      if (filter.accept(provider)) {
        return new ILcdGXYPainterProvider[]{provider};
      }
    }
    return super.getPainterProviders(aLayer);
  }
}
