package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Static planar force load. Each of the three components is independent and null until set; a null
 * component means absent, not zero.
 */
public class TLinIfcStructuralLoadPlanarForce extends ALinIfcStructuralLoadStatic {

  private TLinIfcPlanarForceMeasure planarForceX;
  private TLinIfcPlanarForceMeasure planarForceY;
  private TLinIfcPlanarForceMeasure planarForceZ;

  /**
   * Value of the planar force along the X axis.
   *
   * @return the value
   */
  public TLinIfcPlanarForceMeasure getPlanarForceX() {
    return planarForceX;
  }

  public void setPlanarForceX(TLinIfcPlanarForceMeasure aPlanarForceX) {
    planarForceX = aPlanarForceX;
  }

  /**
   * Value of the planar force along the Y axis.
   *
   * @return the value
   */
  public TLinIfcPlanarForceMeasure getPlanarForceY() {
    return planarForceY;
  }

  public void setPlanarForceY(TLinIfcPlanarForceMeasure aPlanarForceY) {
    planarForceY = aPlanarForceY;
  }

  /**
   * Value of the planar force along the Z axis.
   *
   * @return the value
   */
  public TLinIfcPlanarForceMeasure getPlanarForceZ() {
    return planarForceZ;
  }

  public void setPlanarForceZ(TLinIfcPlanarForceMeasure aPlanarForceZ) {
    planarForceZ = aPlanarForceZ;
  }

  /**
   * Calls the planar force visit method with this object.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralLoadPlanarForce(this);
  }
}
