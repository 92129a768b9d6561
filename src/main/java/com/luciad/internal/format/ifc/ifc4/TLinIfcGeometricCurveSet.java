/*
 * Inherits the elements set from TLinIfcGeometricSet unchanged; its one member, accept, dispatches
 * to visitIfcGeometricCurveSet.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcGeometricCurveSet.
 * @hidden
 */
public class TLinIfcGeometricCurveSet extends TLinIfcGeometricSet {


  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGeometricCurveSet(this);
  }

}
