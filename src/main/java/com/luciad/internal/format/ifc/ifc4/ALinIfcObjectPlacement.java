/*
 * Abstract placement that stores two sets of back-references, one to products and one to local
 * placements, with no logic beyond getters and setters; concrete subclasses implement accept for
 * visitor dispatch.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;


public abstract class ALinIfcObjectPlacement extends ALinIfc {
  private Set<ALinIfcProduct> placesObject;
  private Set<TLinIfcLocalPlacement> referencedByPlacements;

  /**
   * Returns the held set itself, or null until a setter runs.
   */
  public Set<ALinIfcProduct> getPlacesObject() {
    return placesObject;
  }

  public void setPlacesObject(Set<ALinIfcProduct> placesObject) {
    this.placesObject = placesObject;
  }

  public Set<TLinIfcLocalPlacement> getReferencedByPlacements() {
    return referencedByPlacements;
  }

  public void setReferencedByPlacements(Set<TLinIfcLocalPlacement> referencedByPlacements) {
    this.referencedByPlacements = referencedByPlacements;
  }

  public abstract void accept(ILcdModelVisitor aVisitor);
}
