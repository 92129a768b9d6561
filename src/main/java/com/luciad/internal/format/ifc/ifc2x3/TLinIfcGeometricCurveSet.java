/*
 * Inherits the elements set from TLinIfcGeometricSet and adds no state. Its accept override sends
 * visitors to visitIfcGeometricCurveSet instead of visitIfcGeometricSet.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcGeometricCurveSet extends TLinIfcGeometricSet {

  public TLinIfcGeometricCurveSet() {
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcGeometricCurveSet(this);
  }

}
