/*
 * Adds a wall thickness to the inherited circle radius profile; accept reaches the hollow overload
 * instead of the plain circle one.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCircleHollowProfileDef extends TLinIfcCircleProfileDef {

  /**
   * radial thickness of wall of hollow profile
   */
  private TLinIfcPositiveLengthMeasure fWallThickness;

  public TLinIfcPositiveLengthMeasure getWallThickness() {
    return fWallThickness;
  }

  public void setWallThickness(TLinIfcPositiveLengthMeasure aValue) {
    fWallThickness = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Without this override, the inherited accept would call visitIfcCircleProfileDef.
    aVisitor.visitIfcCircleHollowProfileDef(this);
  }

}
