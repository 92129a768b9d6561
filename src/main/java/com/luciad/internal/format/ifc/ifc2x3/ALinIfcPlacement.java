/*
 * Abstract placement item that holds one cartesian point, location, by reference; it is null until
 * set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcPlacement extends ALinIfcGeometricRepresentationItem {
  private TLinIfcCartesianPoint location;

  public TLinIfcCartesianPoint getLocation() {
    return location;
  }

  public void setLocation(TLinIfcCartesianPoint aLocation) {
    location = aLocation;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
