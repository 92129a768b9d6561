/*
 * Adds a set of inner curves to the outer curve inherited from the closed profile, keeping the set
 * by reference as given.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>
 * Corresponds to the IFC entity IfcArbitraryProfileDefWithVoids.
 * </p>
 */
public class TLinIfcArbitraryProfileDefWithVoids extends TLinIfcArbitraryClosedProfileDef {

  private Set<ALinIfcCurve> innerCurves;

  public Set<ALinIfcCurve> getInnerCurves() {
    return innerCurves;
  }

  public void setInnerCurves(Set<ALinIfcCurve> innerCurves) {
    this.innerCurves = innerCurves;
  }

  /**
   * Without this override the inherited accept would hand the object to
   * visitIfcArbitraryClosedProfileDef instead.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcArbitraryProfileDefWithVoids(this);
  }
}
