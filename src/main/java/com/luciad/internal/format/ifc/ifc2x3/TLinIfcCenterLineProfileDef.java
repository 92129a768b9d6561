/*
 * Adds a positive-length thickness to the arbitrary open profile it extends; the setter performs
 * no check of its own, and accept dispatches to the center line profile method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCenterLineProfileDef extends TLinIfcArbitraryOpenProfileDef {
  private TLinIfcPositiveLengthMeasure thickness;

  public TLinIfcPositiveLengthMeasure getThickness() {
    return thickness;
  }

  public void setThickness( TLinIfcPositiveLengthMeasure thickness ) {
    this.thickness = thickness;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcCenterLineProfileDef( this );
  }
}
