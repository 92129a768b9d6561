/*
 * A structural connection with no fields of its own; accept routes it to the surface-connection
 * visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcStructuralSurfaceConnection extends ALinIfcStructuralConnection {

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcStructuralSurfaceConnection(this);
  }
}
