/*
 * Keeps a spherical surface's radius and routes visitors to their spherical-surface callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSphericalSurface extends ALinIfcElementarySurface {

  private TLinIfcPositiveLengthMeasure radius;

  /**
   * Radius of the sphere.
   *
   * @return the value
   */
  public TLinIfcPositiveLengthMeasure getRadius() {
    // Returns null until setRadius has stored a value.
    return radius;
  }

  public void setRadius(TLinIfcPositiveLengthMeasure aRadius) {
    radius = aRadius;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSphericalSurface(this);
  }
}
