/*
 * Adds three positive length measures, one for each axis, to a 3D CSG primitive, set and read
 * independently.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBlock extends ALinIfcCsgPrimitive3D {

  private TLinIfcPositiveLengthMeasure xLength;
  private TLinIfcPositiveLengthMeasure yLength;
  /**
   * The three lengths start as null and are not checked against each other, so a partly filled
   * block has some null dimensions.
   */
  private TLinIfcPositiveLengthMeasure zLength;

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

  public TLinIfcPositiveLengthMeasure getZLength() {
    return zLength;
  }

  public void setZLength(TLinIfcPositiveLengthMeasure aZLength) {
    zLength = aZLength;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Sends the block to visitIfcBlock, which is the only place a visitor receives it.
    aVisitor.visitIfcBlock(this);
  }
}
