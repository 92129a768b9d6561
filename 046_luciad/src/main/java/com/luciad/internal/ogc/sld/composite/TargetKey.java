/*
 * Builds a map key from an owning StyleTargets, a domain object, an index and a query accessor.
 * Equality and hashing use the owner by equals, the accessor by identity, and the index. The
 * object is left out, so keys for different objects that share owner, accessor and index are
 * equal.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.ogc.filter.evaluator.QueryAccessor;

/**
 * Class used to create unique keys for domain objects.
 */
final class TargetKey {

  private final StyleTargets owner;
  private final Object object;
  private final int index;
  private final QueryAccessor filter;

  public TargetKey(StyleTargets aTargets, Object aObject, int aIndex, QueryAccessor aNullAccessor) {
    owner = aTargets;
    object = aObject;
    index = aIndex;
    filter = aNullAccessor;
  }

  public final StyleTargets getOwner() {
    return owner;
  }

  public final Object getObject() {
    return object;
  }

  @Override
  public int hashCode() {
    int result = owner != null ? owner.hashCode() : 0;

    // The accessor is hashed by identity to match the reference comparison in equals.
    result = 31 * result + System.identityHashCode(filter);
    result = 31 * result + index;
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TargetKey target = (TargetKey) o;

    if (filter != target.filter) {
      return false;
    }
    if (index != target.index) {
      return false;
    }
    if (owner != null ? !owner.equals(target.owner) : target.owner != null) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    // Reads object's class, so it needs a non-null object; a null object throws
    // NullPointerException here.
    return getClass().getSimpleName() + "(" + object.getClass().getName() + ", index : " + index +
           ")";
  }
}
