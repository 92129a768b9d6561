package com.luciad.internal.format.ifc.ifc4x3;

/**
 * The generated implementation of the ifc4x3 IfcIntersectionCurve class.
 */
public class TLinIfcIntersectionCurve extends TLinIfcSurfaceCurve {

  // Implementation of IfcIntersectionCurve


  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Adds no fields. This override only routes visitors to visitIfcIntersectionCurve instead of
    // the surface curve method.
    aVisitor.visitIfcIntersectionCurve(this);
  }
}
