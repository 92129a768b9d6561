/*
 * Stores a loop as an ordered list of Cartesian points, kept in the order given and by reference,
 * and visits through visitIfcPolyLoop.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Class TLinIfcPolyLoop declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPolyLoop extends TLinIfcLoop {

  private List<TLinIfcCartesianPoint> polygon;

  public List<TLinIfcCartesianPoint> getPolygon() {
    return polygon;
  }

  public void setPolygon(List<TLinIfcCartesianPoint> polygon) {
    this.polygon = polygon;
  }

  @Override
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPolyLoop(this);
  }

}
