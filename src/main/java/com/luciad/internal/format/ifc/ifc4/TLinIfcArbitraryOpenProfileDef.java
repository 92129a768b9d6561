/*
 * Describes an open profile by a single bounded curve, a narrower type than the closed profile's
 * outer curve, and passes itself to the visitor in accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcArbitraryOpenProfileDef extends TLinIfcProfileDef {

  private ALinIfcBoundedCurve curve;

  public ALinIfcBoundedCurve getCurve() {
    return curve;
  }

  public void setCurve(ALinIfcBoundedCurve curve) {
    this.curve = curve;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcArbitraryOpenProfileDef(this);
  }
}
