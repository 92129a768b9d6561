/*
 * Keeps an ordered list of Cartesian points, stored and returned by reference without copying, and
 * routes visitors to visitIfcPolyLoop.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcPolyLoop extends TLinIfcLoop {

  private List<TLinIfcCartesianPoint> polygon;

  public List<TLinIfcCartesianPoint> getPolygon() {
    return polygon;
  }

  public void setPolygon(List<TLinIfcCartesianPoint> polygon) {
    this.polygon = polygon;
  }
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPolyLoop(this);
  }
}
