/*
 * Reuses the parent's face set but is visited through its own closed-shell callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcClosedShell extends TLinIfcConnectedFaceSet implements ILinIfcShell, ILinIfcSolidOrShell {

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcClosedShell(this);
  }
}
