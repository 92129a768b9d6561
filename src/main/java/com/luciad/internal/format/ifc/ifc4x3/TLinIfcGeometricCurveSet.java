package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A class that is a set of curve like geometric elements, consisting of curves and points.
 */
public class TLinIfcGeometricCurveSet
    extends TLinIfcGeometricSet {

  /**
   * Overrides the geometric set dispatch, so curve sets reach their own callback, not
   * visitIfcGeometricSet.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGeometricCurveSet(this);
  }
}
