/*
 * Abstract B-spline curve entity storing a degree, an ordered control point list, a curve form and
 * three logical flags for closure and self-intersection. All values are kept as the wrapper
 * objects passed to the setters, without checks, so matching the degree to the control point count
 * is left to whoever reads them.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public abstract class ALinIfcBSplineCurve extends ALinIfcBoundedCurve
{
  private TLinIfcInteger degree;
  /**
   * A List rather than a Set, because the order of control points defines the shape of the curve.
   */
  private List<TLinIfcCartesianPoint> controlPointsList;
  private ELinIfcBSplineCurveForm curveForm;
  private TLinIfcLogical closedCurve;
  private TLinIfcLogical selfIntersect;

  public TLinIfcInteger getDegree()
  {
    return degree;
  }

  public void setDegree(TLinIfcInteger degree)
  {
    this.degree = degree;
  }

  public List<TLinIfcCartesianPoint> getControlPointsList()
  {
    return controlPointsList;
  }

  public void setControlPointsList(List<TLinIfcCartesianPoint> controlPointsList)
  {
    this.controlPointsList = controlPointsList;
  }

  public ELinIfcBSplineCurveForm getCurveForm()
  {
    return curveForm;
  }

  public void setCurveForm(ELinIfcBSplineCurveForm curveForm)
  {
    this.curveForm = curveForm;
  }

  public TLinIfcLogical getClosedCurve()
  {
    return closedCurve;
  }

  public void setClosedCurve(TLinIfcLogical closedCurve)
  {
    this.closedCurve = closedCurve;
  }

  public TLinIfcLogical getSelfIntersect()
  {
    return selfIntersect;
  }

  public void setSelfIntersect(TLinIfcLogical selfIntersect)
  {
    this.selfIntersect = selfIntersect;
  }

  public abstract void accept(ILcdModelVisitor visitor);
}
