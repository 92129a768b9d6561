/*
 * Abstract geometric placement holding one Cartesian point as its location; the value is null
 * until setLocation is called.
 */
package com.luciad.internal.format.ifc.ifc4;


public abstract class ALinIfcPlacement extends ALinIfcGeometricRepresentationItem {
  private TLinIfcCartesianPoint location;

  public TLinIfcCartesianPoint getLocation() {
    return location;
  }

  public void setLocation(TLinIfcCartesianPoint location) {
    this.location = location;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
