/*
 * A connected face set typed as both a shell and a solid-or-shell; it only sends visitors to the
 * closed shell callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcClosedShell extends TLinIfcConnectedFaceSet implements ILinIfcShell, ILinIfcSolidOrShell {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcClosedShell(this);
  }
}
