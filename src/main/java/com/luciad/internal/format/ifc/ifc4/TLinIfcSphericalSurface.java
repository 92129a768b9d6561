/*
 * Holds the radius of a spherical surface and hands itself to the visitor's spherical-surface
 * callback; getRadius returns null until setRadius stores one.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcSphericalSurface extends ALinIfcElementarySurface {

  private TLinIfcPositiveLengthMeasure radius;

  public TLinIfcPositiveLengthMeasure getRadius() {
    return radius;
  }

  public void setRadius(TLinIfcPositiveLengthMeasure aRadius) {
    radius = aRadius;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSphericalSurface(this);
  }
}
