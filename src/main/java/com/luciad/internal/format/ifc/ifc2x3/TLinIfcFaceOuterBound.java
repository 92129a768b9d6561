/*
 * Inherits all state; accept calls visitIfcFaceOuterBound in place of visitIfcFaceBound.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFaceOuterBound extends TLinIfcFaceBound {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFaceOuterBound(this);
  }
}
