/*
 * Profile holding one bounded curve that dispatches to visitIfcArbitraryOpenProfileDef; no check
 * here rejects a closed curve.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcArbitraryOpenProfileDef extends TLinIfcProfileDef {

  public TLinIfcArbitraryOpenProfileDef(){
    }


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
