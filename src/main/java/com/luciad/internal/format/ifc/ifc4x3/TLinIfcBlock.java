/*
 * Stores the three edge lengths of a box-shaped solid primitive on top of the inherited primitive
 * data, each set unchecked; accept routes the block to the visitor's block overload, where the
 * lengths are read back.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * STEP
 * <pre>
 * ENTITY IfcBlock
 *  SUBTYPE OF (IfcCsgPrimitive3D);
 *      XLength                         : IfcPositiveLengthMeasure;
 *      YLength                         : IfcPositiveLengthMeasure;
 *      ZLength                         : IfcPositiveLengthMeasure;
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcBlock extends ALinIfcCsgPrimitive3D {

  /**
   * The lengths act along the X, Y and Z axes: 2, 3 and 4 describe a 2 by 3 by 4 box with a volume
   * of 24 cubic length units, and the positive length type keeps a zero-thickness box outside the
   * schema.
   */
  private TLinIfcPositiveLengthMeasure xLength;
  private TLinIfcPositiveLengthMeasure yLength;
  private TLinIfcPositiveLengthMeasure zLength;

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

  public TLinIfcPositiveLengthMeasure getZLength() {
    return zLength;
  }

  public void setZLength(TLinIfcPositiveLengthMeasure zLength) {
    this.zLength = zLength;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBlock(this);
  }
}
