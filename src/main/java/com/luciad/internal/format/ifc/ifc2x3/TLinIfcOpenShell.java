/*
 * Connected face set that can also be used as a shell. It adds no state of its own, only its own
 * visitor route.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcOpenShell extends TLinIfcConnectedFaceSet implements ILinIfcShell {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcOpenShell(this);
  }
}
