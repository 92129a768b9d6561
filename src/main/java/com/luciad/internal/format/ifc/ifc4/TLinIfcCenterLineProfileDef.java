/*
 * Extends the open profile with one thickness value and dispatches visitors to its own overload.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCenterLineProfileDef extends TLinIfcArbitraryOpenProfileDef {

  /**
   * Parameter uniform thickness, or width, of the section [Thickness]
   */
  private TLinIfcPositiveLengthMeasure fThickness;

  public TLinIfcPositiveLengthMeasure getThickness() {
    return fThickness;
  }

  /**
   * Stores the value unchecked, null included.
   */
  public void setThickness(TLinIfcPositiveLengthMeasure aValue) {
    fThickness = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCenterLineProfileDef(this);
  }

}
