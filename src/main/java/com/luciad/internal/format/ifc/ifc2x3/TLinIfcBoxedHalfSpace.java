/*
 * Adds an enclosing bounding box to the inherited half-space data and sends visitors to the
 * boxed-half-space callback; the box is null until set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcBoxedHalfSpace extends TLinIfcHalfSpaceSolid {

  private TLinIfcBoundingBox enclosure;


  public TLinIfcBoundingBox getEnclosure() {
    return enclosure;
  }

  public void setEnclosure(TLinIfcBoundingBox enclosure) {
    this.enclosure = enclosure;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBoxedHalfSpace(this);
  }
}
