/*
 * Adds a positive thickness measure to the arbitrary open profile and dispatches visitors to the
 * center line profile callback with this instance.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCenterLineProfileDef extends TLinIfcArbitraryOpenProfileDef {

  private TLinIfcPositiveLengthMeasure thickness;

  public TLinIfcPositiveLengthMeasure getThickness() {
    return thickness;
  }

  public void setThickness(TLinIfcPositiveLengthMeasure thickness) {
    this.thickness = thickness;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCenterLineProfileDef(this);
  }
}
