/*
 * Describes one grid axis: a tag label, the curve it follows, and a sense flag. It also carries
 * reverse links to the grids that list it under U, V or W, and to the virtual intersections that
 * use it. All fields are plain references replaced by their setters. No method here keeps the
 * reverse sets consistent with the grids' axis lists. accept dispatches to visitIfcGridAxis.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcGridAxis extends ALinIfc {

  private TLinIfcLabel axisTag;
  private ALinIfcCurve axisCurve;
  /**
   * Stored as the library's boolean wrapper type, not a Java boolean, so it is null until set.
   */
  private TLinIfcBoolean sameSense;

  /**
   * Inverse attributes.
   */
  private Set<TLinIfcGrid> partOfW;
  /**
   * Sets, because one axis can belong to several grids; TLinIfcGrid.setUAxes, setVAxes and
   * setWAxes do not update partOfU, partOfV or partOfW.
   */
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

  /**
   * Returns the stored set itself; callers editing it change this axis.
   */
  public Set<TLinIfcVirtualGridIntersection> getHasIntersections() {
    return hasIntersections;
  }

  public void setHasIntersections(Set<TLinIfcVirtualGridIntersection> hasIntersections) {
    this.hasIntersections = hasIntersections;
  }

  /**
   * Passes this object to the visitor's grid-axis method, the same dispatch pattern the other
   * model classes use.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcGridAxis(this);
  }

}
