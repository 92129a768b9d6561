/*
 * Stores a bounded curve as an ordered list of Cartesian points; the list is kept by reference,
 * and accept reaches visitIfcPolyline.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Class TLinIfcPolyline declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPolyline extends ALinIfcBoundedCurve {

  private List<TLinIfcCartesianPoint> points;

  public List<TLinIfcCartesianPoint> getPoints() {
    return points;
  }

  public void setPoints(List<TLinIfcCartesianPoint> points) {
    this.points = points;
  }

  @Override
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPolyline(this);
  }

}
