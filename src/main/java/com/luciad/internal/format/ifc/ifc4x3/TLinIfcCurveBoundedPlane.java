/*
 * Plane surface limited by curves: a basis plane, one outer boundary curve and a set of inner
 * boundary curves, all null until set; accept calls visitIfcCurveBoundedPlane.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcCurveBoundedPlane extends ALinIfcBoundedSurface {

  private TLinIfcPlane basisSurface;
  private ALinIfcCurve outerBoundary;
  /**
   * Held as a Set, so no order among inner boundaries is kept, and a curve added twice is held
   * once.
   */
  private Set<ALinIfcCurve> innerBoundaries;

  public TLinIfcPlane getBasisSurface() {
    return basisSurface;
  }

  public void setBasisSurface(TLinIfcPlane basisSurface) {
    this.basisSurface = basisSurface;
  }

  public ALinIfcCurve getOuterBoundary() {
    return outerBoundary;
  }

  public void setOuterBoundary(ALinIfcCurve outerBoundary) {
    this.outerBoundary = outerBoundary;
  }

  public Set<ALinIfcCurve> getInnerBoundaries() {
    return innerBoundaries;
  }

  public void setInnerBoundaries(Set<ALinIfcCurve> innerBoundaries) {
    this.innerBoundaries = innerBoundaries;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCurveBoundedPlane(this);
  }
}
