/*
 * Predefined curve font with no fields of its own; accept routes it to the draughting curve-font
 * callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcDraughtingPreDefinedCurveFont extends ALinIfcPreDefinedCurveFont {
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDraughtingPreDefinedCurveFont(this);
  }
}
