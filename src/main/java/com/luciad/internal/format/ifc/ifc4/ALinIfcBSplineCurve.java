/*
 * Abstract base for the shared data of B-spline curves: a degree, an ordered list of control
 * points, a curve-form enum, and logical flags for closure and self-intersection. Nothing here
 * checks the degree against the number of control points. Concrete subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public abstract class ALinIfcBSplineCurve extends ALinIfcBoundedCurve {

  private TLinIfcInteger degree;
  /**
   * A List rather than a Set, because the order of control points shapes the curve and a point may
   * appear more than once.
   */
  private List<TLinIfcCartesianPoint> controlPointsList;
  private ELinIfcBSplineCurveForm curveForm;
  private TLinIfcLogical closedCurve;
  private TLinIfcLogical selfIntersect;

  public TLinIfcInteger getDegree() {
    return degree;
  }

  public void setDegree( TLinIfcInteger degree ) {
    this.degree = degree;
  }

  public List<TLinIfcCartesianPoint> getControlPointsList() {
    return controlPointsList;
  }

  /**
   * Stores the caller's list itself, so editing that list later changes this curve's control
   * points.
   */
  public void setControlPointsList( List<TLinIfcCartesianPoint> controlPointsList ) {
    this.controlPointsList = controlPointsList;
  }

  public ELinIfcBSplineCurveForm getCurveForm() {
    return curveForm;
  }

  public void setCurveForm( ELinIfcBSplineCurveForm curveForm ) {
    this.curveForm = curveForm;
  }

  public TLinIfcLogical getClosedCurve() {
    return closedCurve;
  }

  public void setClosedCurve( TLinIfcLogical closedCurve ) {
    this.closedCurve = closedCurve;
  }

  public TLinIfcLogical getSelfIntersect() {
    return selfIntersect;
  }

  public void setSelfIntersect( TLinIfcLogical selfIntersect ) {
    this.selfIntersect = selfIntersect;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
