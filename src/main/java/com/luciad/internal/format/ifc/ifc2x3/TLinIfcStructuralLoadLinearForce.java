package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcStructuralLoadLinearForce includes three linear forces and three linear moments.</p>
 *
 */
public class TLinIfcStructuralLoadLinearForce extends ALinIfcStructuralLoadStatic {

  /**
   * Each component is independent and null when absent; nothing treats a null component as zero.
   */
  private TLinIfcLinearForceMeasure linearForceX;
  private TLinIfcLinearForceMeasure linearForceY;
  private TLinIfcLinearForceMeasure linearForceZ;
  /**
   * Moment components are per unit of length, matching the force components above.
   */
  private TLinIfcLinearMomentMeasure linearMomentX;
  private TLinIfcLinearMomentMeasure linearMomentY;
  private TLinIfcLinearMomentMeasure linearMomentZ;

  /**
   * @return Linear component of action in global X direction.
   */
  public TLinIfcLinearForceMeasure getLinearForceX() { return linearForceX; }

  /**
   * Setters only store the value; a reading of zero and an unset component both stay possible and
   * distinct.
   */
  public void setLinearForceX(TLinIfcLinearForceMeasure aLinearForceX) { this.linearForceX = aLinearForceX; }


  /**
   * @return Linear component of action in global Y direction.
   */
  public TLinIfcLinearForceMeasure getLinearForceY() { return linearForceY; }

  public void setLinearForceY(TLinIfcLinearForceMeasure aLinearForceY) { this.linearForceY = aLinearForceY; }


  /**
   * @return Linear component of action in global Z direction.
   */
  public TLinIfcLinearForceMeasure getLinearForceZ() { return linearForceZ; }

  public void setLinearForceZ(TLinIfcLinearForceMeasure aLinearForceZ) { this.linearForceZ = aLinearForceZ; }


  /**
   * @return Moment component of action around global X direction per unit of length.
   */
  public TLinIfcLinearMomentMeasure getLinearMomentX() { return linearMomentX; }

  public void setLinearMomentX(TLinIfcLinearMomentMeasure aLinearMomentX) { this.linearMomentX = aLinearMomentX; }


  /**
   * @return Moment component of action around global Y direction per unit of length.
   */
  public TLinIfcLinearMomentMeasure getLinearMomentY() { return linearMomentY; }

  public void setLinearMomentY(TLinIfcLinearMomentMeasure aLinearMomentY) { this.linearMomentY = aLinearMomentY; }


  /**
   * @return Moment component of action around global Z direction per unit of length.
   */
  public TLinIfcLinearMomentMeasure getLinearMomentZ() { return linearMomentZ; }

  public void setLinearMomentZ(TLinIfcLinearMomentMeasure aLinearMomentZ) { this.linearMomentZ = aLinearMomentZ; }

    /**
     * Method for visitor pattern
     */
    @Override
    public void accept(ILcdModelVisitor visitor) {
        // Dispatches as a linear force load, not as the generic static load.
        visitor.visitIfcStructuralLoadLinearForce(this);
    }

}
