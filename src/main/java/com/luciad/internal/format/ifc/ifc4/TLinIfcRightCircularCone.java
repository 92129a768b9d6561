package com.luciad.internal.format.ifc.ifc4;

/**
 * The right circular cone (a volume) is defined by a circular base and a height. It is a subtype of IfcCsgPrimitive3d.
 */
public class TLinIfcRightCircularCone extends ALinIfcCsgPrimitive3D {

  /**
   * Definition from IfcRightCircularCone:
   * Height of the right circular cone measured parallel to the positive z axis.
   */
  private TLinIfcPositiveLengthMeasure height;

  /**
   * Definition from IfcRightCircularCone:
   * Radius of the circular base
   */
  private TLinIfcPositiveLengthMeasure bottomRadius;

  public TLinIfcPositiveLengthMeasure getHeight() {
    return height;
  }

  /**
   * Positive by type name only; this setter does not check it.
   */
  public void setHeight(TLinIfcPositiveLengthMeasure aHeight) {
    height = aHeight;
  }

  public TLinIfcPositiveLengthMeasure getBottomRadius() {
    return bottomRadius;
  }

  /**
   * The base radius is not checked against the height.
   */
  public void setBottomRadius(TLinIfcPositiveLengthMeasure aBottomRadius) {
    bottomRadius = aBottomRadius;
  }

  /**
   * Delegates the call to {@link ILcdModelVisitor#visitIfcRightCircularCone(TLinIfcRightCircularCone)} ,
   */
  public void accept(ILcdModelVisitor aVisitor) {
    // Sends the visitor to the handler for this type only.
    aVisitor.visitIfcRightCircularCone(this);
  }
}
