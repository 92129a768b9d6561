package com.luciad.internal.format.s52.sector;

import com.luciad.util.J;

/**
 * A filter that accepts excluded features directly and forwards all other elements to another filter.
 */
class ChainedFilter implements J {

  final FilteringModel owner;
  final J delegate;

  ChainedFilter(FilteringModel aOwner, J aFilter) {
    owner = aOwner;
    delegate = aFilter;
  }

  public boolean applyOn(Object aElement) throws IllegalArgumentException {
    // Elements must be S-57 features; anything else fails here with a ClassCastException.
    com.luciad.format.s57.j ogc = (com.luciad.format.s57.j) aElement;

    //Excluded features are not forwarded
    if (FeatureUtils.isExcluded(ogc)) {
      // Returning true accepts the element without ever calling the delegate.
      return true;
    }

    return delegate.applyOn(ogc);
  }
}
