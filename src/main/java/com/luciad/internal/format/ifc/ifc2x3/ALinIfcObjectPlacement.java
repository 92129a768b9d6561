/*
 * Abstract placement node that keeps two back-reference sets: the products it places and the local
 * placements that refer to it. Both sets are held and returned by reference, and read as null
 * until set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public abstract class ALinIfcObjectPlacement extends ALinIfc {
  private Set<ALinIfcProduct> placesObject;
  /**
   * Nothing here keeps this set in step with the placements that point to this one; whoever builds
   * the model must add those entries.
   */
  private Set<TLinIfcLocalPlacement> referencedByPlacements;

  public Set<ALinIfcProduct> getPlacesObject() {
    return placesObject;
  }

  public void setPlacesObject(Set<ALinIfcProduct> aPlacesObject) {
    placesObject = aPlacesObject;
  }

  public Set<TLinIfcLocalPlacement> getReferencedByPlacements() {
    return referencedByPlacements;
  }

  public void setReferencedByPlacements(Set<TLinIfcLocalPlacement> aReferencedByPlacements) {
    referencedByPlacements = aReferencedByPlacements;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
