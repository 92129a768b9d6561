/*
 * Adds a wall thickness to the inherited circle profile radius and overrides dispatch, so visitors
 * reach the hollow profile callback rather than the circle profile one.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCircleHollowProfileDef extends TLinIfcCircleProfileDef {

  private TLinIfcPositiveLengthMeasure wallThickness;

  public TLinIfcPositiveLengthMeasure getWallThickness() {
    return wallThickness;
  }

  public void setWallThickness(TLinIfcPositiveLengthMeasure wallThickness) {
    this.wallThickness = wallThickness;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCircleHollowProfileDef(this);
  }
}
