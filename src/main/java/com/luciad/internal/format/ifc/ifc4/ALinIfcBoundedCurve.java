/*
 * Abstract curve subtype with no fields that also implements the curve-or-edge-curve select
 * interface.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcBoundedCurve extends ALinIfcCurve implements ILinIfcCurveOrEdgeCurve {

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
