/*
 * Profile definition given by one bounded curve held as a nullable reference; accept sends it to
 * the visitor's open-profile callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>
 * Corresponds to the IFC entity IfcArbitraryOpenProfileDef.
 * </p>
 */
public class TLinIfcArbitraryOpenProfileDef extends ALinIfcProfileDef {

  private ALinIfcBoundedCurve curve;

  public ALinIfcBoundedCurve getCurve() {
    return curve;
  }

  public void setCurve(ALinIfcBoundedCurve curve) {
    this.curve = curve;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcArbitraryOpenProfileDef(this);
  }
}
