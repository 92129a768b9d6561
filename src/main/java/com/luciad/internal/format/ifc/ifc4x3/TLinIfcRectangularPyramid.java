/*
 * Holds three measures, an x length, a y length and a height, as independent mutable fields with
 * plain accessors. Nothing here checks their values or computes anything from them; accept
 * dispatches to visitIfcRectangularPyramid.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcRectangularPyramid.
 */
public class TLinIfcRectangularPyramid extends ALinIfcCsgPrimitive3D {

  private TLinIfcPositiveLengthMeasure xLength;
  private TLinIfcPositiveLengthMeasure yLength;
  /**
   * Independent of xLength and yLength; setting one of the three never alters the others.
   */
  private TLinIfcPositiveLengthMeasure height;

  public TLinIfcPositiveLengthMeasure getXLength() {
    return xLength;
  }

  public void setXLength(TLinIfcPositiveLengthMeasure xLength) {
    this.xLength = xLength;
  }

  public TLinIfcPositiveLengthMeasure getYLength() {
    return yLength;
  }

  public void setYLength(TLinIfcPositiveLengthMeasure yLength) {
    this.yLength = yLength;
  }

  public TLinIfcPositiveLengthMeasure getHeight() {
    return height;
  }

  public void setHeight(TLinIfcPositiveLengthMeasure height) {
    this.height = height;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRectangularPyramid(this);
  }
}
