package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcStructuralLoadPlanarForce </p>
 *
 */
public class TLinIfcStructuralLoadPlanarForce extends ALinIfcStructuralLoadStatic {

  /**
   * Force per unit area, with no moment components, unlike the linear and single force loads.
   */
  private TLinIfcPlanarForceMeasure planarForceX;
  private TLinIfcPlanarForceMeasure planarForceY;
  private TLinIfcPlanarForceMeasure planarForceZ;

  /**
   * @return Planar force component of action in global X direction.
   */
  public TLinIfcPlanarForceMeasure getPlanarForceX() { return planarForceX; }

  /**
   * Null means the component is unset; zero is not implied.
   */
  public void setPlanarForceX(TLinIfcPlanarForceMeasure aPlanarForceX) { this.planarForceX = aPlanarForceX; }


  /**
   * @return Planar force component of action in global Y direction.
   */
  public TLinIfcPlanarForceMeasure getPlanarForceY() { return planarForceY; }

  public void setPlanarForceY(TLinIfcPlanarForceMeasure aPlanarForceY) { this.planarForceY = aPlanarForceY; }


  /**
   * @return Planar force component of action in global Z direction.
   */
  public TLinIfcPlanarForceMeasure getPlanarForceZ() { return planarForceZ; }

  public void setPlanarForceZ(TLinIfcPlanarForceMeasure aPlanarForceZ) { this.planarForceZ = aPlanarForceZ; }

    /**
     * Method for visitor pattern
     */
    @Override
    public void accept(ILcdModelVisitor visitor) {
        // Dispatches as a planar force load.
        visitor.visitIfcStructuralLoadPlanarForce(this);
    }

}
