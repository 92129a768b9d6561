/*
 * Stores three length measures, one per axis, next to inherited primitive data; each is set
 * separately and nothing relates them.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcBlock extends ALinIfcCsgPrimitive3D {

  /**
   * Each field stays null until its setter is called, and each setter keeps the given reference
   * with no copying or validation.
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
