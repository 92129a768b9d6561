/*
 * Surface model whose only own state is a set of shell boundaries. It sends visitors to the shell
 * based surface model visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcShellBasedSurfaceModel extends ALinIfcGeometricRepresentationItem {

  /**
   * Typed by the shell interface, so any implementing shell can be stored. The setter keeps the
   * caller's set itself.
   */
  private Set<ILinIfcShell> sbsmBoundary;

  public Set<ILinIfcShell> getSbsmBoundary() {
    return sbsmBoundary;
  }

  public void setSbsmBoundary(Set<ILinIfcShell> aSbsmBoundary) {
    sbsmBoundary = aSbsmBoundary;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcShellBasedSurfaceModel(this);
  }
}
