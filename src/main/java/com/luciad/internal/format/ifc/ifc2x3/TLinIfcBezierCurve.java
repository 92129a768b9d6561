/*
 * Adds no state and only overrides accept, to pick the Bezier-specific visitor callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcBezierCurve extends ALinIfcBSplineCurve {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBezierCurve(this);
  }
}
