package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcStructuralLoadSingleForceWarping </p>
 *
 */
public class TLinIfcStructuralLoadSingleForceWarping extends TLinIfcStructuralLoadSingleForce {

  /**
   * The only field this class adds to the six inherited force and moment components.
   */
  private TLinIfcWarpingMomentMeasure warpingMoment;

  /**
   * @return Bimoment component of action for warping (the product of a unit of force and a unit of distance) around the global X direction.
   */
  public TLinIfcWarpingMomentMeasure getWarpingMoment() { return warpingMoment; }

  public void setWarpingMoment(TLinIfcWarpingMomentMeasure aWarpingMoment) { this.warpingMoment = aWarpingMoment; }

    /**
     * Method for visitor pattern
     */
    @Override
    public void accept(ILcdModelVisitor visitor) {
        // Dispatches separately from a plain single force.
        visitor.visitIfcStructuralLoadSingleForceWarping(this);
    }

}
