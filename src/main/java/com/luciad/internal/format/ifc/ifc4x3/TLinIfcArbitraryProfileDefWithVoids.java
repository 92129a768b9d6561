/*
 * Extends the closed profile with a set of inner curves, so a visitor reads outerCurve through the
 * inherited getter and innerCurves here; accept replaces the parent's dispatch.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcArbitraryProfileDefWithVoids extends TLinIfcArbitraryClosedProfileDef {

  public TLinIfcArbitraryProfileDefWithVoids(){
    }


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
