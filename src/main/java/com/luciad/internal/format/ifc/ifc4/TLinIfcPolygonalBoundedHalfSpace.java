/*
 * Adds a 3D axis placement and a bounded boundary curve to the half-space solid base; both are
 * null until set and stored as given, and accept reaches visitIfcPolygonalBoundedHalfSpace.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Class TLinIfcPolygonalBoundedHalfSpace declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPolygonalBoundedHalfSpace extends TLinIfcHalfSpaceSolid {

  private TLinIfcAxis2Placement3D position;
  /**
   * Typed as any bounded curve, so a TLinIfcPolyline or another bounded curve subtype can be
   * stored here.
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
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPolygonalBoundedHalfSpace(this);
  }

}
