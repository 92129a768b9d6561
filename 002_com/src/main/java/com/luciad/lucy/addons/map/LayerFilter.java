package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.addons.areaofinterest.a_2;

/**
 * Accepts layer contexts whose layer is an {@link a_2} that is also accepted by the delegate filter.
 *
 */
class LayerFilter implements com.luciad.util.ILcdFilter {

  private final com.luciad.util.ILcdFilter<com.luciad.view.ILcdLayer> delegate;

  public LayerFilter( com.luciad.util.ILcdFilter<com.luciad.view.ILcdLayer> aDelegate ) {
    delegate = aDelegate;
  }

  @Override
  public boolean accept( Object aObj ) {
    // Anything other than a layer context is rejected without asking the delegate.
    if (aObj instanceof com.luciad.lucy.util.a.b) {
      com.luciad.view.ILcdLayer aLayer = ((com.luciad.lucy.util.a.b)aObj).getLayer();
      // The type check runs first, so the delegate only ever sees layers of that type.
      return aLayer instanceof a_2 && delegate.accept(aLayer);
    }
    return false;
  }
}
