/*
 * Extends the rectangle profile with a wall thickness and two fillet radii, so a visitor reaching
 * visitIfcRectangleHollowProfileDef can also read the inherited XDim and YDim.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRectangleHollowProfileDef extends TLinIfcRectangleProfileDef {

  /**
   * Values are stored exactly as passed, with no check against the inherited XDim or YDim, and any
   * of these three fields may remain null.
   */
  private TLinIfcPositiveLengthMeasure wallThickness;
  private TLinIfcPositiveLengthMeasure innerFilletRadius;
  private TLinIfcPositiveLengthMeasure outerFilletRadius;

  public TLinIfcPositiveLengthMeasure getWallThickness() {
    return wallThickness;
  }

  public void setWallThickness(TLinIfcPositiveLengthMeasure aWallThickness) {
    wallThickness = aWallThickness;
  }

  public TLinIfcPositiveLengthMeasure getInnerFilletRadius() {
    return innerFilletRadius;
  }

  public void setInnerFilletRadius(TLinIfcPositiveLengthMeasure aInnerFilletRadius) {
    innerFilletRadius = aInnerFilletRadius;
  }

  public TLinIfcPositiveLengthMeasure getOuterFilletRadius() {
    return outerFilletRadius;
  }

  public void setOuterFilletRadius(TLinIfcPositiveLengthMeasure aOuterFilletRadius) {
    outerFilletRadius = aOuterFilletRadius;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRectangleHollowProfileDef(this);
  }
}
