/*
 * Stores a cone primitive's height and bottom radius as length-measure objects and checks neither
 * value. Both start null, and accept sends the cone to its own visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRightCircularCone extends ALinIfcCsgPrimitive3D {

  public TLinIfcPositiveLengthMeasure getHeight() {
    return height;
  }

  public void setHeight(TLinIfcPositiveLengthMeasure height) {
    this.height = height;
  }

  public TLinIfcPositiveLengthMeasure getBottomRadius() {
    return bottomRadius;
  }

  public void setBottomRadius(TLinIfcPositiveLengthMeasure bottomRadius) {
    this.bottomRadius = bottomRadius;
  }

  private TLinIfcPositiveLengthMeasure height;
  private TLinIfcPositiveLengthMeasure bottomRadius;

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcRightCircularCone(this);
  }
}
