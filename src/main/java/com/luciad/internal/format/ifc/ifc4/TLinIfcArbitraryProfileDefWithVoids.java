/*
 * Extends the closed profile with a set of inner curves beside the inherited outer curve. Its
 * accept overrides the parent's, so visitors reach the voids method instead of the closed-profile
 * one.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcArbitraryProfileDefWithVoids extends TLinIfcArbitraryClosedProfileDef {

  private Set<ALinIfcCurve> innerCurves;

  public Set<ALinIfcCurve> getInnerCurves() {
    return innerCurves;
  }

  public void setInnerCurves(Set<ALinIfcCurve> innerCurves) {
    this.innerCurves = innerCurves;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcArbitraryProfileDefWithVoids(this);
  }
}
