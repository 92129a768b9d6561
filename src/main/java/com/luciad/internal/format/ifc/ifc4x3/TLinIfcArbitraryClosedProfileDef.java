/*
 * Profile defined by one outer curve, typed as any curve rather than a bounded one; the class does
 * not check that the curve closes.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcArbitraryClosedProfileDef extends TLinIfcProfileDef {

  public TLinIfcArbitraryClosedProfileDef(){
    }


  private ALinIfcCurve outerCurve;

  public ALinIfcCurve getOuterCurve() {
    return outerCurve;
  }

  public void setOuterCurve(ALinIfcCurve outerCurve) {
    this.outerCurve = outerCurve;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcArbitraryClosedProfileDef(this);
  }
}
