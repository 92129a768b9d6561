/*
 * Has no fields of its own; its only job is to tell a visitor that it is a plane.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPlane extends ALinIfcElementarySurface {
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPlane(this);
  }
}
