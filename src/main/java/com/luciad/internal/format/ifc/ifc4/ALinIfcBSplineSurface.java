/*
 * Abstract base for B-spline surfaces, holding one degree for each of the two parameter
 * directions, a grid of control points, a surface-form enum, a closure flag for each direction and
 * a self-intersection flag. Subclasses implement accept for visitor dispatch.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public abstract class ALinIfcBSplineSurface extends ALinIfcBoundedSurface {

  /**
   * The two degrees are independent, so a surface can be, for example, degree 3 in one direction
   * and degree 1 in the other.
   */
  private TLinIfcInteger uDegree;
  private TLinIfcInteger vDegree;
  /**
   * Nested lists form the control grid, with the outer list along one direction and each inner
   * list along the other; nothing here requires the inner lists to be the same length.
   */
  private List<List<TLinIfcCartesianPoint>> controlPointsList;
  private ELinIfcBSplineSurfaceForm surfaceForm;
  private TLinIfcLogical uClosed;
  private TLinIfcLogical vClosed;
  private TLinIfcLogical selfIntersect;

  public TLinIfcInteger getUDegree() {
    return uDegree;
  }

  public void setUDegree( TLinIfcInteger uDegree ) {
    this.uDegree = uDegree;
  }

  public TLinIfcInteger getVDegree() {
    return vDegree;
  }

  public void setVDegree( TLinIfcInteger vDegree ) {
    this.vDegree = vDegree;
  }

  public List<List<TLinIfcCartesianPoint>> getControlPointsList() {
    return controlPointsList;
  }

  public void setControlPointsList( List<List<TLinIfcCartesianPoint>> controlPointsList ) {
    this.controlPointsList = controlPointsList;
  }

  public ELinIfcBSplineSurfaceForm getSurfaceForm() {
    return surfaceForm;
  }

  public void setSurfaceForm( ELinIfcBSplineSurfaceForm surfaceForm ) {
    this.surfaceForm = surfaceForm;
  }

  public TLinIfcLogical getUClosed() {
    return uClosed;
  }

  public void setUClosed( TLinIfcLogical uClosed ) {
    this.uClosed = uClosed;
  }

  public TLinIfcLogical getVClosed() {
    return vClosed;
  }

  public void setVClosed( TLinIfcLogical vClosed ) {
    this.vClosed = vClosed;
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
