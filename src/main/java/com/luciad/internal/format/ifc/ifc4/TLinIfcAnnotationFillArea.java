/*
 * Holds a fill area as one outer boundary curve plus a set of inner boundary curves, and passes
 * itself to a visitor through accept.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcAnnotationFillArea extends ALinIfcGeometricRepresentationItem {

  private ALinIfcCurve outerBoundary;
  /**
   * The getter returns this same Set object, not a copy, so changes made through it show up in
   * this instance.
   */
  private Set<ALinIfcCurve> innerBoundaries;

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
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAnnotationFillArea(this);
  }
}
