/*
 * Describes a sphere primitive by a single radius and routes visitors to their sphere callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Representation of the entity IfcSphere
 */
public class TLinIfcSphere extends ALinIfcCsgPrimitive3D {

  private TLinIfcPositiveLengthMeasure radius;

  public TLinIfcPositiveLengthMeasure getRadius() {
    return radius;
  }

  /**
   * Stores the value as given; no positivity check is made, and null leaves the sphere without a
   * radius.
   */
  public void setRadius(TLinIfcPositiveLengthMeasure aRadius) {
    radius = aRadius;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSphere(this);
  }
}
