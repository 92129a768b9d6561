/*
 * Abstract B-spline surface entity holding separate u and v degrees, a two-level grid of control
 * points, a surface form and logical flags for closure in each direction and for
 * self-intersection. Values are stored as set, without checks, and subclasses supply the visitor
 * dispatch.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public abstract class ALinIfcBSplineSurface extends ALinIfcBoundedSurface
{
  private TLinIfcInteger uDegree;
  private TLinIfcInteger vDegree;
  /**
   * Nested lists form the control point grid, and the order is kept at both the outer and the
   * inner level.
   */
  private List<List<TLinIfcCartesianPoint>> controlPointsList;
  private ELinIfcBSplineSurfaceForm surfaceForm;
  /**
   * Closure is tracked per direction, so a surface can be recorded as closed in u but open in v.
   */
  private TLinIfcLogical uClosed;
  private TLinIfcLogical vClosed;
  private TLinIfcLogical selfIntersect;

  public TLinIfcInteger getUDegree()
  {
    return uDegree;
  }

  public void setUDegree(TLinIfcInteger uDegree)
  {
    this.uDegree = uDegree;
  }

  public TLinIfcInteger getVDegree()
  {
    return vDegree;
  }

  public void setVDegree(TLinIfcInteger vDegree)
  {
    this.vDegree = vDegree;
  }

  public List<List<TLinIfcCartesianPoint>> getControlPointsList()
  {
    return controlPointsList;
  }

  public void setControlPointsList(List<List<TLinIfcCartesianPoint>> controlPointsList)
  {
    this.controlPointsList = controlPointsList;
  }

  public ELinIfcBSplineSurfaceForm getSurfaceForm()
  {
    return surfaceForm;
  }

  public void setSurfaceForm(ELinIfcBSplineSurfaceForm surfaceForm)
  {
    this.surfaceForm = surfaceForm;
  }

  public TLinIfcLogical getUClosed()
  {
    return uClosed;
  }

  public void setUClosed(TLinIfcLogical uClosed)
  {
    this.uClosed = uClosed;
  }

  public TLinIfcLogical getVClosed()
  {
    return vClosed;
  }

  public void setVClosed(TLinIfcLogical vClosed)
  {
    this.vClosed = vClosed;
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
