package com.luciad.internal.lucy.addons.labeling;

import com.luciad.internal.lucy.provider.DefaultPainterProviderSource;
import com.luciad.util.G;
import com.luciad.view.gxy.A;
import com.luciad.view.gxy.J;

/**
 * For a forwarding layer, returns only that layer's own painter provider, and only if the filter
 * accepts it.
 */
public class FilteredPainterProviderFinder extends DefaultPainterProviderSource {

  private final G<J<?>> filter;

  public FilteredPainterProviderFinder(G<J<?>> aFilter) {
    filter = aFilter;

  }

  @Override
  public J<?>[] getPainterProviders(A aLayer) {
    if (aLayer instanceof ForwardingLabeledLayer) {
      ForwardingLabeledLayer labeledLayer = (ForwardingLabeledLayer) aLayer;
      J provider = labeledLayer.getGXYPainterProvider();
      // A provider the filter rejects, including null from a non-aS wrapped layer, falls back to
      // the default lookup.
      if (filter.accept(provider)) {
        return new J[]{provider};
      }
    }
    return super.getPainterProviders(aLayer);
  }
}
