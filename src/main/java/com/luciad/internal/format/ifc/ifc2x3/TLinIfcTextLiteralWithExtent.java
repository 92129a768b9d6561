/*
 * Adds a planar extent and a box alignment to the inherited text literal, so one object carries
 * both the text and the box around it.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcTextLiteralWithExtent extends TLinIfcTextLiteral {

  private TLinIfcPlanarExtent extent;
  private TLinIfcBoxAlignment boxAlignment;

  public TLinIfcTextLiteralWithExtent() {
  }

  public TLinIfcPlanarExtent getExtent() {
    return extent;
  }

  public void setExtent(TLinIfcPlanarExtent aExtent) {
    extent = aExtent;
  }

  public TLinIfcBoxAlignment getBoxAlignment() {
    return boxAlignment;
  }

  public void setBoxAlignment(TLinIfcBoxAlignment aBoxAlignment) {
    boxAlignment = aBoxAlignment;
  }

  /**
   * Replaces the inherited dispatch, so a visitor for this type must read literal, placement and
   * path through the inherited getters itself.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTextLiteralWithExtent(this);
  }
}
