package com.luciad.internal.lucy.addons.customizer;

import com.luciad.internal.lucy.style.painter.PainterProviderRetriever;
import com.luciad.util.G;
import com.luciad.view.gxy.A;
import com.luciad.view.gxy.J;

/**
 * A {@link PainterProviderRetriever} that returns the painter provider of a
 * {@link DelegatingLayer} only when it is accepted by a filter.
 */
public class FilteredPainterProvider extends PainterProviderRetriever {

  private final G<J<?>> painterFilter;

  public FilteredPainterProvider(G<J<?>> painterFilter) {
    this.painterFilter = painterFilter;
  }

  /**
   * Only a DelegatingLayer whose painter provider passes the filter yields a one-element array.
   * Every other layer, and every rejected provider, falls back to the superclass.
   */
  @Override
  public J<?>[] getPainterProviders(A layer) {
    if (layer instanceof DelegatingLayer) {
      DelegatingLayer delegatingLayer = (DelegatingLayer) layer;
      // This can be null when the delegate is not an aS, and the filter then receives null.
      J<?> gxyPainterProvider = delegatingLayer.getGXYPainterProvider();
      if (painterFilter.accept(gxyPainterProvider)) {
        return new J[]{gxyPainterProvider};
      }
    }
    return super.getPainterProviders(layer);
  }
}
