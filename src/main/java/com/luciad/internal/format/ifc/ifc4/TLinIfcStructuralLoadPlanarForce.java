/*
 * Holds three area-load force components of a static structural load, one per global axis, with no
 * moment components. Each setter stores its value as given; unset components stay null. accept
 * dispatches to the visitor's planar-force callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcStructuralLoadPlanarForce extends ALinIfcStructuralLoadStatic {

  /**
   * Force per unit area along global X, Y and Z; each is set independently of the others.
   */
  private TLinIfcPlanarForceMeasure planarForceX;
  private TLinIfcPlanarForceMeasure planarForceY;
  private TLinIfcPlanarForceMeasure planarForceZ;

  /**
   * Planar load in global X direction.
   */
  public TLinIfcPlanarForceMeasure getPlanarForceX() {
    return planarForceX;
  }

  public void setPlanarForceX(TLinIfcPlanarForceMeasure aPlanarForceX) {
    planarForceX = aPlanarForceX;
  }

  /**
   * Planar load in global Y direction.
   */
  public TLinIfcPlanarForceMeasure getPlanarForceY() {
    return planarForceY;
  }

  public void setPlanarForceY(TLinIfcPlanarForceMeasure aPlanarForceY) {
    planarForceY = aPlanarForceY;
  }

  /**
   * Planar load in global Z direction.
   */
  public TLinIfcPlanarForceMeasure getPlanarForceZ() {
    return planarForceZ;
  }

  public void setPlanarForceZ(TLinIfcPlanarForceMeasure aPlanarForceZ) {
    planarForceZ = aPlanarForceZ;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralLoadPlanarForce(this);
  }
}
