/*
 * Extends the solid circle profile with a wall thickness, so it inherits the radius and its
 * accessors; accept overrides the parent's dispatch to reach the hollow profile's visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCircleHollowProfileDef extends TLinIfcCircleProfileDef {
  private TLinIfcPositiveLengthMeasure wallThickness;

  public TLinIfcPositiveLengthMeasure getWallThickness() {
    return wallThickness;
  }

  public void setWallThickness( TLinIfcPositiveLengthMeasure wallThickness ) {
    this.wallThickness = wallThickness;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcCircleHollowProfileDef( this );
  }
}
