/*
 * Holds an ordered point list, kept by reference without copying, and routes visitors to
 * visitIfcPolyline; as an ALinIfcBoundedCurve it can serve as a half-space boundary.
 */
package com.luciad.internal.format.ifc.ifc2x3;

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
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPolyline(this);
  }
}
