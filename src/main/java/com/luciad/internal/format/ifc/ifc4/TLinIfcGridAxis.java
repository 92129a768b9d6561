/*
 * Describes one grid axis: a tag label, the curve it follows, a sense flag, back-reference sets
 * naming the grids that list it as a U, V or W axis, and a set of virtual grid intersections. The
 * three partOf sets mirror the uAxes, vAxes and wAxes lists of TLinIfcGrid, but each side has its
 * own setter and neither updates the other, so callers keep both sides in step. accept dispatches
 * to visitIfcGridAxis.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * Represents an IfcGridAxis.
 * @hidden
 */
public class TLinIfcGridAxis extends ALinIfc {

  private TLinIfcLabel axisTag;
  private ALinIfcCurve axisCurve;
  /**
   * A TLinIfcBoolean wrapper, not a Java boolean, so it is null until set.
   */
  private TLinIfcBoolean sameSense;
  private Set<TLinIfcGrid> partOfW;
  private Set<TLinIfcGrid> partOfV;
  private Set<TLinIfcGrid> partOfU;
  private Set<TLinIfcVirtualGridIntersection> hasIntersections;

  public TLinIfcLabel getAxisTag() {
    return axisTag;
  }

  public void setAxisTag(TLinIfcLabel aAxisTag) {
    axisTag = aAxisTag;
  }

  public ALinIfcCurve getAxisCurve() {
    return axisCurve;
  }

  public void setAxisCurve(ALinIfcCurve aAxisCurve) {
    axisCurve = aAxisCurve;
  }

  public TLinIfcBoolean getSameSense() {
    return sameSense;
  }

  public void setSameSense(TLinIfcBoolean aSameSense) {
    sameSense = aSameSense;
  }

  public Set<TLinIfcGrid> getPartOfW() {
    return partOfW;
  }

  public void setPartOfW(Set<TLinIfcGrid> aPartOfW) {
    partOfW = aPartOfW;
  }

  public Set<TLinIfcGrid> getPartOfV() {
    return partOfV;
  }

  public void setPartOfV(Set<TLinIfcGrid> aPartOfV) {
    partOfV = aPartOfV;
  }

  public Set<TLinIfcGrid> getPartOfU() {
    return partOfU;
  }

  public void setPartOfU(Set<TLinIfcGrid> aPartOfU) {
    partOfU = aPartOfU;
  }

  public Set<TLinIfcVirtualGridIntersection> getHasIntersections() {
    return hasIntersections;
  }

  public void setHasIntersections(
      Set<TLinIfcVirtualGridIntersection> aHasIntersections) {
    hasIntersections = aHasIntersections;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGridAxis(this);
  }

}
