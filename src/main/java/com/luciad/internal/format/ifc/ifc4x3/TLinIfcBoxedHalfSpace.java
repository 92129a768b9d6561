/*
 * Adds an enclosing TLinIfcBoundingBox to the inherited half-space solid. The box is held by
 * reference, so later changes to that box object show through here.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcBoxedHalfSpace extends TLinIfcHalfSpaceSolid {

  private TLinIfcBoundingBox enclosure;

  public TLinIfcBoundingBox getEnclosure() {
    return enclosure;
  }

  public void setEnclosure(TLinIfcBoundingBox aEnclosure) {
    enclosure = aEnclosure;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcBoxedHalfSpace(this);
  }
}
