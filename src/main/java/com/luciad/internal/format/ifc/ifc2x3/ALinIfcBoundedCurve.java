/*
 * Abstract curve subtype with no own state, also typed as a curve-or-edge select.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcBoundedCurve extends ALinIfcCurve implements ILinIfcCurveOrEdgeCurve {
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
