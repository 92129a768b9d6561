/*
 * Holds the radius of a sphere solid primitive and passes itself to the visitor's sphere callback;
 * the radius is null until set.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcSphere extends ALinIfcCsgPrimitive3D {

  private TLinIfcPositiveLengthMeasure radius;

  public TLinIfcPositiveLengthMeasure getRadius() {
    return radius;
  }

  public void setRadius(TLinIfcPositiveLengthMeasure aRadius) {
    radius = aRadius;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSphere(this);
  }
}
