/*
 * Adds a 3D axis placement and a bounded curve to TLinIfcHalfSpaceSolid and routes visitors to
 * visitIfcPolygonalBoundedHalfSpace.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcPolygonalBoundedHalfSpace extends TLinIfcHalfSpaceSolid {

  private TLinIfcAxis2Placement3D position;
  /**
   * Typed as the abstract bounded curve, so any subclass, such as TLinIfcPolyline, can be stored
   * here.
   */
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
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPolygonalBoundedHalfSpace(this);
  }
}
