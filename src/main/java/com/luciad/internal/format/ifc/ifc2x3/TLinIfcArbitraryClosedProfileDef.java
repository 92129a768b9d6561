/*
 * Profile definition bounded by a single outer curve; TLinIfcArbitraryProfileDefWithVoids inherits
 * this field and overrides accept so visitors get its more specific callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>
 * Corresponds to the IFC entity IfcArbitraryClosedProfileDef.
 * </p>
 */
public class TLinIfcArbitraryClosedProfileDef extends ALinIfcProfileDef {

  private ALinIfcCurve outerCurve;

  public ALinIfcCurve getOuterCurve() {
    return outerCurve;
  }

  public void setOuterCurve(ALinIfcCurve outerCurve) {
    this.outerCurve = outerCurve;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcArbitraryClosedProfileDef(this);
  }
}
