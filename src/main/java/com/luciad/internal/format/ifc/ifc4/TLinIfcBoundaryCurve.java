/*
 * Only overrides accept so that visitors reach visitIfcBoundaryCurve instead of the
 * composite-curve-on-surface method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBoundaryCurve extends TLinIfcCompositeCurveOnSurface {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBoundaryCurve(this);
  }
}
