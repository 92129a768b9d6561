package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Static linear force load. Each of the six components is independent and null until set; a null
 * component means absent, not zero.
 */
public class TLinIfcStructuralLoadLinearForce extends ALinIfcStructuralLoadStatic {

  private TLinIfcLinearForceMeasure linearForceX;
  private TLinIfcLinearForceMeasure linearForceY;
  private TLinIfcLinearForceMeasure linearForceZ;
  /**
   * The moments are kept apart from the forces, with one per axis.
   */
  private TLinIfcLinearMomentMeasure linearMomentX;
  private TLinIfcLinearMomentMeasure linearMomentY;
  private TLinIfcLinearMomentMeasure linearMomentZ;

  /**
   * Value of the linear force along the X axis.
   *
   * @return the value
   */
  public TLinIfcLinearForceMeasure getLinearForceX() {
    return linearForceX;
  }

  public void setLinearForceX(TLinIfcLinearForceMeasure aLinearForceX) {
    linearForceX = aLinearForceX;
  }

  /**
   * Value of the linear force along the Y axis.
   *
   * @return the value
   */
  public TLinIfcLinearForceMeasure getLinearForceY() {
    return linearForceY;
  }

  public void setLinearForceY(TLinIfcLinearForceMeasure aLinearForceY) {
    linearForceY = aLinearForceY;
  }

  /**
   * Value of the linear force along the Z axis.
   *
   * @return the value
   */
  public TLinIfcLinearForceMeasure getLinearForceZ() {
    return linearForceZ;
  }

  public void setLinearForceZ(TLinIfcLinearForceMeasure aLinearForceZ) {
    linearForceZ = aLinearForceZ;
  }

  /**
   * Torque along the X axis.
   *
   * @return the value
   */
  public TLinIfcLinearMomentMeasure getLinearMomentX() {
    return linearMomentX;
  }

  public void setLinearMomentX(TLinIfcLinearMomentMeasure aLinearMomentX) {
    linearMomentX = aLinearMomentX;
  }

  /**
   * Torque along the Y axis.
   *
   * @return the value
   */
  public TLinIfcLinearMomentMeasure getLinearMomentY() {
    return linearMomentY;
  }

  public void setLinearMomentY(TLinIfcLinearMomentMeasure aLinearMomentY) {
    linearMomentY = aLinearMomentY;
  }

  /**
   * Torque along the Z axis.
   *
   * @return the value
   */
  public TLinIfcLinearMomentMeasure getLinearMomentZ() {
    return linearMomentZ;
  }

  public void setLinearMomentZ(TLinIfcLinearMomentMeasure aLinearMomentZ) {
    linearMomentZ = aLinearMomentZ;
  }

  /**
   * Calls the linear force visit method with this object.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralLoadLinearForce(this);
  }
}
