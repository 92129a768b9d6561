/*
 * Describes a pyramid primitive by its base lengths along x and y and a height, each a
 * positive-length measure that is null until its setter runs.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRectangularPyramid extends ALinIfcCsgPrimitive3D {


  private TLinIfcPositiveLengthMeasure xLength;
  private TLinIfcPositiveLengthMeasure yLength;
  private TLinIfcPositiveLengthMeasure height;

  public TLinIfcPositiveLengthMeasure getXLength() {
    return xLength;
  }

  public void setXLength(TLinIfcPositiveLengthMeasure aXLength) {
    xLength = aXLength;
  }

  public TLinIfcPositiveLengthMeasure getYLength() {
    return yLength;
  }

  public void setYLength(TLinIfcPositiveLengthMeasure aYLength) {
    yLength = aYLength;
  }

  public TLinIfcPositiveLengthMeasure getHeight() {
    return height;
  }

  public void setHeight(TLinIfcPositiveLengthMeasure aHeight) {
    height = aHeight;
  }

  /**
   * Dispatching to visitIfcRectangularPyramid lets a visitor read all three dimensions without
   * casting from the parent type.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRectangularPyramid(this);
  }
}
