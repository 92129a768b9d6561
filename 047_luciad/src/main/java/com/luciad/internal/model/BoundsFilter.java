/*
 * Filter that accepts a domain object when its 2D bounds, derived through
 * AbstractBounds.fromDomainObject, interact with the bounds fixed at construction.
 */
package com.luciad.internal.model;

import com.luciad.shape.AbstractBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;

// Accepts the objects whose bounds interact with the given bounds.
class BoundsFilter
        implements ILcdFilter {
  final ILcdBounds bounds;
  final QueryableDomainObjectCache cache;

  BoundsFilter(QueryableDomainObjectCache aCache, ILcdBounds aBounds) {
    cache = aCache;
    bounds = aBounds;
  }

  @Override
  public boolean accept(Object aGeometry) {
    // Bounds are derived from the object anew on every call.
    ILcdBounds b = AbstractBounds.fromDomainObject(aGeometry);
    return bounds.interacts2D(b);
  }
}
