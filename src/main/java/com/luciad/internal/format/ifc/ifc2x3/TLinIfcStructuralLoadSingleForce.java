package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcStructuralLoadSingleForce it includes three forces and three moments.</p>
 *
 */
public class TLinIfcStructuralLoadSingleForce extends ALinIfcStructuralLoadStatic {

  /**
   * Forces and moments use different measure types; each stays null until set.
   */
  private TLinIfcForceMeasure forceX;
  private TLinIfcForceMeasure forceY;
  private TLinIfcForceMeasure forceZ;
  private TLinIfcTorqueMeasure momentX;
  private TLinIfcTorqueMeasure momentY;
  private TLinIfcTorqueMeasure momentZ;

  /**
   * @return Force component of action in global X direction.
   */
  public TLinIfcForceMeasure getForceX() { return forceX; }

  /**
   * Setters only store the value; a null component is not read as zero.
   */
  public void setForceX(TLinIfcForceMeasure aForceX) { this.forceX = aForceX; }


  /**
   * @return Force component of action in global Y direction.
   */
  public TLinIfcForceMeasure getForceY() { return forceY; }

  public void setForceY(TLinIfcForceMeasure aForceY) { this.forceY = aForceY; }


  /**
   * @return Force component of action in global Z direction.
   */
  public TLinIfcForceMeasure getForceZ() { return forceZ; }

  public void setForceZ(TLinIfcForceMeasure aForceZ) { this.forceZ = aForceZ; }


  /**
   * @return Moment component of action around global X direction.
   */
  public TLinIfcTorqueMeasure getMomentX() { return momentX; }

  public void setMomentX(TLinIfcTorqueMeasure aMomentX) { this.momentX = aMomentX; }


  /**
   * @return Moment component of action around global Y direction.
   */
  public TLinIfcTorqueMeasure getMomentY() { return momentY; }

  public void setMomentY(TLinIfcTorqueMeasure aMomentY) { this.momentY = aMomentY; }


  /**
   * @return Moment component of action around global Z direction.
   */
  public TLinIfcTorqueMeasure getMomentZ() { return momentZ; }

  public void setMomentZ(TLinIfcTorqueMeasure aMomentZ) { this.momentZ = aMomentZ; }

    /**
     * Method for visitor pattern
     */
    @Override
    public void accept(ILcdModelVisitor visitor) {
        // The warping subclass overrides this dispatch.
        visitor.visitIfcStructuralLoadSingleForce(this);
    }

}
