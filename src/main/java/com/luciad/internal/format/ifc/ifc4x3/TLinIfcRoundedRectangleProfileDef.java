/*
 * Extends the rectangle profile with a single rounding radius. That radius is stored as given and
 * not checked against the rectangle's size, and accept dispatches to the rounded-rectangle visit.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRoundedRectangleProfileDef extends TLinIfcRectangleProfileDef {

  public TLinIfcPositiveLengthMeasure getRoundingRadius() {
    return roundingRadius;
  }

  public void setRoundingRadius(TLinIfcPositiveLengthMeasure roundingRadius) {
    this.roundingRadius = roundingRadius;
  }

  private TLinIfcPositiveLengthMeasure roundingRadius;

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcRoundedRectangleProfileDef(this);
  }
}
