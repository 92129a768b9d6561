/*
 * A lookup key made of a domain object, a representation, a view and a layer. Two keys are equal
 * only when all four parts are equal.
 */
package com.luciad.view.lightspeed.label.cache;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * All four fields must be non-null, because equals and hashCode call methods on each of them.
 */
class CacheKey {

  final Object domainObject;
  final Object representation;
  final ILspView view;
  final ILspLayer layer;

  CacheKey(Object aDomainObject, Object aRepresentation, ILspView aView, ILspLayer aLayer) {
    domainObject = aDomainObject;
    representation = aRepresentation;
    view = aView;
    layer = aLayer;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    CacheKey cacheKey = (CacheKey) o;

    if (!domainObject.equals(cacheKey.domainObject)) {
      return false;
    }

    if (!representation.equals(cacheKey.representation)) {
      return false;
    }

    if (!layer.equals(cacheKey.layer)) {
      return false;
    }

    if (!view.equals(cacheKey.view)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // The four hashes are combined with multiplier 31. The hash uses the same fields as equals, so
    // equal keys get the same hash.
    int result = domainObject.hashCode();
    result = 31 * result + representation.hashCode();
    result = 31 * result + view.hashCode();
    result = 31 * result + layer.hashCode();
    return result;
  }

}
