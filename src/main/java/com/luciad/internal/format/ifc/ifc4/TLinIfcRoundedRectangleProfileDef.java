/*
 * Stores a rounding radius on top of the inherited rectangle profile data, and sends visitors to
 * the rounded-rectangle callback.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * A subclass of {@code TLinIfcRectangleProfileDef}.
 */
public class TLinIfcRoundedRectangleProfileDef extends TLinIfcRectangleProfileDef {

  private TLinIfcPositiveLengthMeasure roundingRadius;

  public TLinIfcPositiveLengthMeasure getRoundingRadius() {
    return roundingRadius;
  }

  public void setRoundingRadius(TLinIfcPositiveLengthMeasure aRoundingRadius) {
    roundingRadius = aRoundingRadius;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Because this overrides accept, a visitor reaches this subclass through its own callback and
    // can treat it apart from plain rectangle profiles.
    aVisitor.visitIfcRoundedRectangleProfileDef(this);
  }
}
