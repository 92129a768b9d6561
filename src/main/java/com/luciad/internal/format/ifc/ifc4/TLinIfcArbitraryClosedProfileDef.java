/*
 * Describes a closed profile by a single outer curve of the abstract curve type. The subclass with
 * voids adds inner curves and overrides accept to reach its own visitor method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcArbitraryClosedProfileDef extends TLinIfcProfileDef {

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
