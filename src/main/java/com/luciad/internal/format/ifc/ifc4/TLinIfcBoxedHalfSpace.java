/*
 * Extends the half-space solid with a TLinIfcBoundingBox enclosure and routes visitors to
 * visitIfcBoxedHalfSpace.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBoxedHalfSpace extends TLinIfcHalfSpaceSolid {

  private TLinIfcBoundingBox enclosure;

  public TLinIfcBoundingBox getEnclosure() {
    return enclosure;
  }

  /**
   * Stores the given box reference, so later changes to that box show up through getEnclosure.
   */
  public void setEnclosure(TLinIfcBoundingBox aEnclosure) {
    enclosure = aEnclosure;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBoxedHalfSpace(this);
  }
}
