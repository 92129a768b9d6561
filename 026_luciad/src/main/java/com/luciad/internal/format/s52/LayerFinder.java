/*
 * Unwraps a layer to find an S52GxyFacade or a PainterProvider inside it. Both lookups recurse
 * through the delegates of DelegatingLayer and LayerWrapper. At each level they test for the
 * wanted type first, so an outer layer that implements it wins over anything it wraps. Any other
 * layer ends the search with an empty Optional.
 */
package com.luciad.internal.format.s52;

import com.luciad.format.s52.view.S52GxyFacade;
import com.luciad.internal.format.s52.paint.PainterProvider;
import com.luciad.internal.view.gxy.layer.LayerWrapper;
import com.luciad.view.gxy.GxyLayer;
import com.luciad.view.gxy.layer.DelegatingLayer;

import java.util.Optional;

public class LayerFinder {

  private LayerFinder() {
  }

  /**
   * A null layer matches none of the instanceof tests and so yields an empty Optional.
   */
  public static Optional<S52GxyFacade> findStyledLayer(GxyLayer aLayer) {
    if (aLayer instanceof S52GxyFacade) {
      return Optional.of((S52GxyFacade) aLayer);
    } else if (aLayer instanceof DelegatingLayer) {
      return findStyledLayer(((DelegatingLayer) aLayer).getDelegate());
    } else if (aLayer instanceof LayerWrapper) {
      return findStyledLayer(((LayerWrapper) aLayer).getDelegate());
    }
    return Optional.empty();
  }

  public static Optional<PainterProvider> findSymbolLayer(GxyLayer aLayer) {
    if (aLayer instanceof PainterProvider) {
      return Optional.of((PainterProvider) aLayer);
    } else if (aLayer instanceof DelegatingLayer) {
      return findSymbolLayer(((DelegatingLayer) aLayer).getDelegate());
    } else if (aLayer instanceof LayerWrapper) {
      return findSymbolLayer(((LayerWrapper) aLayer).getDelegate());
    }
    return Optional.empty();
  }
}
