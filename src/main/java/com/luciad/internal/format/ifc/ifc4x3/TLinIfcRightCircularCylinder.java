/*
 * Stores a cylinder primitive's height and radius as length-measure objects and checks neither
 * value. Both start null, and accept sends the cylinder to its own visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRightCircularCylinder extends ALinIfcCsgPrimitive3D {

  public TLinIfcPositiveLengthMeasure getHeight() {
    return height;
  }

  public void setHeight(TLinIfcPositiveLengthMeasure height) {
    this.height = height;
  }

  public TLinIfcPositiveLengthMeasure getRadius() {
    return radius;
  }

  public void setRadius(TLinIfcPositiveLengthMeasure radius) {
    this.radius = radius;
  }

  private TLinIfcPositiveLengthMeasure height;
  private TLinIfcPositiveLengthMeasure radius;

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcRightCircularCylinder(this);
  }
}
