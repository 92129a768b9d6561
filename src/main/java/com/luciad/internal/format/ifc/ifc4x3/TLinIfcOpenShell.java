/*
 * Connected face set typed as a shell, sent to the visitor's open-shell method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcOpenShell extends TLinIfcConnectedFaceSet implements ILinIfcShell {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcOpenShell(this);
  }

}
