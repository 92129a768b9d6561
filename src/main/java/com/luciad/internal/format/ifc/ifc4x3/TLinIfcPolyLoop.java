/*
 * Describes a loop by an ordered list of cartesian points and sends visitors to the poly loop
 * method; the list reference is stored as given.
 */
package com.luciad.internal.format.ifc.ifc4x3;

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
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPolyLoop(this);
  }
}
