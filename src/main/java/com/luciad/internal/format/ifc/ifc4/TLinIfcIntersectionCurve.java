package com.luciad.internal.format.ifc.ifc4;

/**
 * Adds no fields. It exists only so visitors can tell it apart from a plain surface curve.
 */
public class TLinIfcIntersectionCurve extends TLinIfcSurfaceCurve {
  public TLinIfcIntersectionCurve() {
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcIntersectionCurve(this);
  }
}
