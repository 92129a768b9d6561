/*
 * A manifold solid brep that also holds a set of closed shells as voids, kept by reference, with
 * visitors sent to visitIfcFacetedBrepWithVoids.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcFacetedBrepWithVoids extends ALinIfcManifoldSolidBrep {

  private Set<TLinIfcClosedShell> voids;

  public Set<TLinIfcClosedShell> getVoids() {
    return voids;
  }

  public void setVoids(Set<TLinIfcClosedShell> aVoids) {
    voids = aVoids;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFacetedBrepWithVoids(this);
  }
}
