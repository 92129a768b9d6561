/*
 * Advanced brep that also holds a set of closed shells as voids; its accept overrides the parent's
 * dispatch with visitIfcAdvancedBrepWithVoids.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcAdvancedBrepWithVoids extends TLinIfcAdvancedBrep {

  private Set<TLinIfcClosedShell> voids;

  public Set<TLinIfcClosedShell> getVoids() {
    return voids;
  }

  public void setVoids(Set<TLinIfcClosedShell> aVoids) {
    voids = aVoids;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAdvancedBrepWithVoids(this);
  }
}
