/*
 * Abstract bounded curve carrying B-spline data: degree, ordered control points, a curve form, and
 * closed and self-intersect flags. These are stored without any check that the degree and the
 * number of control points agree.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public abstract class ALinIfcBSplineCurve extends ALinIfcBoundedCurve {
  private Integer degree;
  private List<TLinIfcCartesianPoint> controlPointsList;
  private ELinIfcBSplineCurveForm curveForm;
  private Boolean closedCurve;
  private Boolean selfIntersect;

  public Integer getDegree() {
    return degree;
  }

  public void setDegree(Integer degree) {
    this.degree = degree;
  }

  public List<TLinIfcCartesianPoint> getControlPointsList() {
    return controlPointsList;
  }

  public void setControlPointsList(List<TLinIfcCartesianPoint> controlPointsList) {
    this.controlPointsList = controlPointsList;
  }

  public ELinIfcBSplineCurveForm getCurveForm() {
    return curveForm;
  }

  public void setCurveForm(ELinIfcBSplineCurveForm curveForm) {
    this.curveForm = curveForm;
  }

  /**
   * Returns the wrapper Boolean, which is null until set; unboxing that null into a boolean throws
   * a NullPointerException. The same holds for isSelfIntersect and for the Integer degree.
   */
  public Boolean isClosedCurve() {
    return closedCurve;
  }

  public void setClosedCurve(Boolean closedCurve) {
    this.closedCurve = closedCurve;
  }

  public Boolean isSelfIntersect() {
    return selfIntersect;
  }

  public void setSelfIntersect(Boolean selfIntersect) {
    this.selfIntersect = selfIntersect;
  }

  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
