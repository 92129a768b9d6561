/*
 * Adds a set of closed shells, held as voids, to a faceted brep. Visitors reach it through its own
 * method rather than through the faceted brep's.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * A faceted Brep that additionally defines voids as closed shells.
 */
public class TLinIfcFacetedBrepWithVoids extends TLinIfcFacetedBrep {

  /**
   * Null until set; the setter keeps the caller's set.
   */
  private Set<TLinIfcClosedShell> fVoids;

  public Set<TLinIfcClosedShell> getVoids() {
    return fVoids;
  }

  public void setVoids(Set<TLinIfcClosedShell> aVoids) {
    fVoids = aVoids;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFacetedBrepWithVoids(this);
  }
}
