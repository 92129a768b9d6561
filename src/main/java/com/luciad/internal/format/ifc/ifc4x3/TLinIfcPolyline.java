/*
 * Represents a polyline as an ordered list of cartesian points; the list reference is kept as
 * given and visitors reach the polyline method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcPolyline extends ALinIfcBoundedCurve {
  private List<TLinIfcCartesianPoint> points;

  public List<TLinIfcCartesianPoint> getPoints() {
    return points;
  }

  public void setPoints(List<TLinIfcCartesianPoint> points) {
    this.points = points;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPolyline(this);
  }
}
