/*
 * Stores six nullable components, three forces and three torque moments, each of which can be set
 * on its own. accept dispatches to the single force callback, and the warping subclass replaces
 * that callback with its own.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Holds one static point load as three forces and three moments; unset components stay null.
 */
public class TLinIfcStructuralLoadSingleForce extends ALinIfcStructuralLoadStatic {

  /**
   * Forces use force measures, while the moments below use torque measures, so the two groups are
   * not interchangeable.
   */
  private TLinIfcForceMeasure forceX;
  private TLinIfcForceMeasure forceY;
  private TLinIfcForceMeasure forceZ;
  private TLinIfcTorqueMeasure momentX;
  private TLinIfcTorqueMeasure momentY;
  private TLinIfcTorqueMeasure momentZ;

  public TLinIfcForceMeasure getForceX() {
    return forceX;
  }

  /**
   * Keeps the given object by reference; passing null clears the X force.
   */
  public void setForceX(TLinIfcForceMeasure forceX) {
    this.forceX = forceX;
  }

  public TLinIfcForceMeasure getForceY() {
    return forceY;
  }

  public void setForceY(TLinIfcForceMeasure forceY) {
    this.forceY = forceY;
  }

  public TLinIfcForceMeasure getForceZ() {
    return forceZ;
  }

  public void setForceZ(TLinIfcForceMeasure forceZ) {
    this.forceZ = forceZ;
  }

  public TLinIfcTorqueMeasure getMomentX() {
    return momentX;
  }

  public void setMomentX(TLinIfcTorqueMeasure momentX) {
    this.momentX = momentX;
  }

  public TLinIfcTorqueMeasure getMomentY() {
    return momentY;
  }

  public void setMomentY(TLinIfcTorqueMeasure momentY) {
    this.momentY = momentY;
  }

  public TLinIfcTorqueMeasure getMomentZ() {
    return momentZ;
  }

  public void setMomentZ(TLinIfcTorqueMeasure momentZ) {
    this.momentZ = momentZ;
  }

  /**
   * An instance of the warping subclass never reaches this callback, because that subclass
   * overrides accept.
   */
  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcStructuralLoadSingleForce(this);
  }
}
