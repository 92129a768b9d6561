/*
 * A bounded surface built from a plane as its basis, one outer boundary curve, and a set of inner
 * boundary curves. Through accept, visitors reach their curve-bounded-plane method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcCurveBoundedPlane extends ALinIfcBoundedSurface {

  private TLinIfcPlane basisSurface;
  private ALinIfcCurve outerBoundary;
  /**
   * The Set type promises no order among inner boundaries. The field stays null until set, so an
   * absent set and an empty one are distinct cases.
   */
  private Set<ALinIfcCurve> innerBoundaries;

  public TLinIfcPlane getBasisSurface() {
    return basisSurface;
  }

  public void setBasisSurface(TLinIfcPlane aValue) {
    basisSurface = aValue;
  }

  public ALinIfcCurve getOuterBoundary() {
    return outerBoundary;
  }

  public void setOuterBoundary(ALinIfcCurve aValue) {
    outerBoundary = aValue;
  }

  public Set<ALinIfcCurve> getInnerBoundaries() {
    return innerBoundaries;
  }

  /**
   * The caller's set is stored by reference, not copied.
   */
  public void setInnerBoundaries(Set<ALinIfcCurve> aValue) {
    innerBoundaries = aValue;
  }
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcCurveBoundedPlane(this);
  }
}
