/*
 * Adds a planar extent and a box alignment to the three fields inherited from the text literal,
 * and overrides accept so visitors receive it through visitIfcTextLiteralWithExtent instead of the
 * parent's method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcTextLiteralWithExtent extends TLinIfcTextLiteral {

  private TLinIfcPlanarExtent extent;
  private TLinIfcBoxAlignment boxAlignment;

  public TLinIfcPlanarExtent getExtent() {
    return extent;
  }

  public void setExtent(TLinIfcPlanarExtent extent) {
    this.extent = extent;
  }

  public TLinIfcBoxAlignment getBoxAlignment() {
    return boxAlignment;
  }

  public void setBoxAlignment(TLinIfcBoxAlignment boxAlignment) {
    this.boxAlignment = boxAlignment;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTextLiteralWithExtent(this);
  }
}
