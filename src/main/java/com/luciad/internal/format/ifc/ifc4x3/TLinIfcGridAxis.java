/*
 * Holds a grid axis as plain mutable fields: a label, a curve, a sense flag, and sets that link
 * the axis to grids and to virtual grid intersections. Each getter returns the stored reference,
 * and each setter replaces it without copying or checking, so null values and shared collections
 * pass straight through. Traversal goes through accept, which hands the object to the visitor's
 * grid-axis method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * The generated implementation of the ifc4x3 IfcGridAxis class.
 */
public class TLinIfcGridAxis extends ALinIfc {

  // Implementation of IfcGridAxis

  private TLinIfcLabel axisTag;
  private ALinIfcCurve axisCurve;
  private TLinIfcBoolean sameSense;
  /**
   * The W, V and U sets are three separate fields. Setting one of them leaves the other two
   * untouched.
   */
  private Set<TLinIfcGrid> partOfW;
  private Set<TLinIfcGrid> partOfV;
  private Set<TLinIfcGrid> partOfU;
  private Set<TLinIfcVirtualGridIntersection> hasIntersections;

  public TLinIfcLabel getAxisTag() {
    return axisTag;
  }

  public void setAxisTag(TLinIfcLabel axisTag) {
    this.axisTag = axisTag;
  }

  public ALinIfcCurve getAxisCurve() {
    return axisCurve;
  }

  public void setAxisCurve(ALinIfcCurve axisCurve) {
    this.axisCurve = axisCurve;
  }

  public TLinIfcBoolean getSameSense() {
    return sameSense;
  }

  public void setSameSense(TLinIfcBoolean sameSense) {
    this.sameSense = sameSense;
  }

  public Set<TLinIfcGrid> getPartOfW() {
    return partOfW;
  }

  public void setPartOfW(Set<TLinIfcGrid> partOfW) {
    this.partOfW = partOfW;
  }

  public Set<TLinIfcGrid> getPartOfV() {
    return partOfV;
  }

  public void setPartOfV(Set<TLinIfcGrid> partOfV) {
    this.partOfV = partOfV;
  }

  public Set<TLinIfcGrid> getPartOfU() {
    return partOfU;
  }

  public void setPartOfU(Set<TLinIfcGrid> partOfU) {
    this.partOfU = partOfU;
  }

  public Set<TLinIfcVirtualGridIntersection> getHasIntersections() {
    return hasIntersections;
  }

  public void setHasIntersections(Set<TLinIfcVirtualGridIntersection> hasIntersections) {
    this.hasIntersections = hasIntersections;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcGridAxis(this);
  }
}
