package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Adds no state of its own; only accept changes, to the seam-curve visit.
 */
public class TLinIfcSeamCurve extends TLinIfcSurfaceCurve {
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSeamCurve(this);
  }
}
