/*
 * Holds a sphere's radius as a mutable field and hands itself to a visitor's sphere callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSphere extends ALinIfcCsgPrimitive3D {

  private TLinIfcPositiveLengthMeasure radius;

  /**
   * Radius of the sphere.
   *
   * @return the value
   */
  public TLinIfcPositiveLengthMeasure getRadius() {
    return radius;
  }

  public void setRadius(TLinIfcPositiveLengthMeasure aRadius) {
    radius = aRadius;
  }

  /**
   * Passes this object to the sphere-specific visitor method.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSphere(this);
  }
}
