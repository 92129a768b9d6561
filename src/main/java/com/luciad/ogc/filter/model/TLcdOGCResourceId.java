/*
 * Keeps the identifiers in an insertion-ordered set that both constructors copy into, and exposes
 * them only as a read-only view.
 */
package com.luciad.ogc.filter.model;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A condition that selects the domain objects by their identifiers. Similar to the OGC's
 * <code>fes:ResourceId</code> (and <code>ogc:FeatureId</code>) XML elements. A resource id
 * condition without identifiers selects nothing.
 */
public class TLcdOGCResourceId implements ILcdOGCCondition {

  /**
   * A LinkedHashSet drops repeats and keeps first-seen order: "a", "b", "a" is stored as [a, b].
   */
  private final Set<String> fResourceIds = new LinkedHashSet<>();

  public TLcdOGCResourceId(String... aResourceIds) {
    Collections.addAll(fResourceIds, aResourceIds);
  }

  public TLcdOGCResourceId(Collection<String> aResourceIds) {
    fResourceIds.addAll(aResourceIds);
  }

  /**
   * Returns the identifiers of the selected objects, in the order they were given.
   */
  public Set<String> getResourceIds() {
    return Collections.unmodifiableSet(fResourceIds);
  }

  @Override
  public boolean equals(Object aObject) {
    // Set equality ignores order, so ids [a, b] equal ids [b, a] even though getResourceIds lists
    // them differently.
    return aObject instanceof TLcdOGCResourceId && fResourceIds.equals(((TLcdOGCResourceId) aObject).fResourceIds);
  }

  @Override
  public int hashCode() {
    return fResourceIds.hashCode();
  }

  @Override
  public String toString() {
    return "ResourceId" + fResourceIds;
  }
}
