/*
 * Keeps a set of shells as its boundary and routes visitors to their shell-based-surface-model
 * callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * Representation of the entity IfcShellBasedSurfaceModel
 */
public class TLinIfcShellBasedSurfaceModel extends ALinIfcGeometricRepresentationItem {

  private Set<ILinIfcShell> sbsmBoundary;

  public Set<ILinIfcShell> getSbsmBoundary() {
    return sbsmBoundary;
  }

  /**
   * The set is stored by reference, not copied, so later changes to it are visible through the
   * getter.
   */
  public void setSbsmBoundary(Set<ILinIfcShell> aSbsmBoundary) {
    sbsmBoundary = aSbsmBoundary;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcShellBasedSurfaceModel(this);
  }
}
