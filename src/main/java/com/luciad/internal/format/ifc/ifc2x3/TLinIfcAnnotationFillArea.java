/*
 * Geometry item describing a filled region by one outer boundary curve and a set of inner boundary
 * curves, both plain references, exposed to visitors through their fill-area callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>
 * Corresponds to the IFC entity IfcAnnotationFillArea.
 * </p>
 */
public class TLinIfcAnnotationFillArea extends ALinIfcGeometricRepresentationItem {

  private ALinIfcCurve outerBoundary;
  /**
   * Stored by reference without copying; the setter takes null and an empty set alike.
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
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAnnotationFillArea(this);
  }
}
