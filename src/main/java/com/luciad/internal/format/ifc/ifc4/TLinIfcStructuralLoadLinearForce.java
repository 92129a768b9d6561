/*
 * Holds six line-load components of a static structural load: three forces and three moments, one
 * per global axis. Each getter returns exactly what its setter stored, null until set, and the
 * components are independent, so any subset may be filled. accept dispatches to the visitor's
 * linear-force callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcStructuralLoadLinearForce extends ALinIfcStructuralLoadStatic {

  /**
   * Force components per unit length along global X, Y and Z.
   */
  private TLinIfcLinearForceMeasure linearForceX;
  private TLinIfcLinearForceMeasure linearForceY;
  private TLinIfcLinearForceMeasure linearForceZ;
  /**
   * Moment components per unit length for the same three axes, typed separately from the forces.
   */
  private TLinIfcLinearMomentMeasure linearMomentX;
  private TLinIfcLinearMomentMeasure linearMomentY;
  private TLinIfcLinearMomentMeasure linearMomentZ;

  /**
   * Line load in global X direction.
   */
  public TLinIfcLinearForceMeasure getLinearForceX() {
    return linearForceX;
  }

  public void setLinearForceX(TLinIfcLinearForceMeasure aLinearForceX) {
    linearForceX = aLinearForceX;
  }

  /**
   * Line load in global Y direction.
   */
  public TLinIfcLinearForceMeasure getLinearForceY() {
    return linearForceY;
  }

  public void setLinearForceY(TLinIfcLinearForceMeasure aLinearForceY) {
    linearForceY = aLinearForceY;
  }

  /**
   * Line load in global Z direction.
   */
  public TLinIfcLinearForceMeasure getLinearForceZ() {
    return linearForceZ;
  }

  public void setLinearForceZ(TLinIfcLinearForceMeasure aLinearForceZ) {
    linearForceZ = aLinearForceZ;
  }

  /**
   * Moment load in global X direction.
   */
  public TLinIfcLinearMomentMeasure getLinearMomentX() {
    return linearMomentX;
  }

  public void setLinearMomentX(TLinIfcLinearMomentMeasure aLinearMomentX) {
    linearMomentX = aLinearMomentX;
  }

  /**
   * Moment load in global Y direction.
   */
  public TLinIfcLinearMomentMeasure getLinearMomentY() {
    return linearMomentY;
  }

  public void setLinearMomentY(TLinIfcLinearMomentMeasure aLinearMomentY) {
    linearMomentY = aLinearMomentY;
  }

  /**
   * Moment load in global Z direction.
   */
  public TLinIfcLinearMomentMeasure getLinearMomentZ() {
    return linearMomentZ;
  }

  public void setLinearMomentZ(TLinIfcLinearMomentMeasure aLinearMomentZ) {
    linearMomentZ = aLinearMomentZ;
  }

  /**
   * The visitor receives this concrete type, so a handler can read all six components.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralLoadLinearForce(this);
  }
}
