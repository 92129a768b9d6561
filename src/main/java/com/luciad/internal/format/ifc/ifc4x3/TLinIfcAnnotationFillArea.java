/*
 * Geometric item made of one outer boundary curve plus an unordered set of inner boundary curves;
 * accept dispatches to visitIfcAnnotationFillArea.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcAnnotationFillArea extends ALinIfcGeometricRepresentationItem {

  public TLinIfcAnnotationFillArea(){
    }


  private ALinIfcCurve outerBoundary;
  /**
   * As a Set, this has no order and collapses duplicates by equals; it may be null or empty, and
   * no code ties it to outerBoundary.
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
