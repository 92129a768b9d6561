/*
 * Stateless abstract curve that can also fill curve-or-edge-curve select slots.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcBoundedCurve extends ALinIfcCurve implements ILinIfcCurveOrEdgeCurve
{
  public abstract void accept(ILcdModelVisitor visitor);
}
