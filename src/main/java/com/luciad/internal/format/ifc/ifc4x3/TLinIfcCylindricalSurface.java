/*
 * Adds a radius to an elementary surface to describe a cylinder; accept hands it to the visitor's
 * cylindrical-surface callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCylindricalSurface extends ALinIfcElementarySurface {

  private TLinIfcPositiveLengthMeasure radius;

  public TLinIfcPositiveLengthMeasure getRadius() {
    return radius;
  }

  public void setRadius(TLinIfcPositiveLengthMeasure aRadius) {
    radius = aRadius;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCylindricalSurface(this);
  }
}
