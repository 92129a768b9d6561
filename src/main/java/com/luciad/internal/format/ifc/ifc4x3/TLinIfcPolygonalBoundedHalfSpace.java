/*
 * Adds a 3D axis placement and a bounded boundary curve to the half-space solid node. Both are
 * plain references set independently, and accept sends visitors to the polygonal-bounded method
 * instead of the half-space one.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPolygonalBoundedHalfSpace extends TLinIfcHalfSpaceSolid {
  private TLinIfcAxis2Placement3D position;
  private ALinIfcBoundedCurve polygonalBoundary;

  public TLinIfcAxis2Placement3D getPosition() {
    return position;
  }

  public void setPosition(TLinIfcAxis2Placement3D position) {
    this.position = position;
  }

  public ALinIfcBoundedCurve getPolygonalBoundary() {
    return polygonalBoundary;
  }

  public void setPolygonalBoundary(ALinIfcBoundedCurve polygonalBoundary) {
    this.polygonalBoundary = polygonalBoundary;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPolygonalBoundedHalfSpace(this);
  }
}
