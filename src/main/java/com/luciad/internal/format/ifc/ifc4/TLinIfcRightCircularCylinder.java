package com.luciad.internal.format.ifc.ifc4;

/**
 * The right circular cylinder (a volume) is defined by a circular base and a height.
 */
public class TLinIfcRightCircularCylinder extends ALinIfcCsgPrimitive3D {

  /**
   * Definition from IfcRightCircularCylinder:
   * Height of the right circular cylinder measured parallel to the positive z axis.
   */
  private TLinIfcPositiveLengthMeasure height;

  /**
   * Definition from IfcRightCircularCylinder:
   * Radius of the circular face
   */
  private TLinIfcPositiveLengthMeasure radius;

  public TLinIfcPositiveLengthMeasure getHeight() {
    return height;
  }

  /**
   * Positive by type name only; this setter does not check it.
   */
  public void setHeight(TLinIfcPositiveLengthMeasure aHeight) {
    height = aHeight;
  }

  public TLinIfcPositiveLengthMeasure getRadius() {
    return radius;
  }

  /**
   * The same radius is used for the whole height.
   */
  public void setRadius(TLinIfcPositiveLengthMeasure aRadius) {
    radius = aRadius;
  }

  /**
   * Delegates the call to {@link ILcdModelVisitor#visitIfcRightCircularCylinder(TLinIfcRightCircularCylinder)} ,
   */
  public void accept(ILcdModelVisitor aVisitor) {
    // Sends the visitor to the handler for this type only.
    aVisitor.visitIfcRightCircularCylinder(this);
  }
}
