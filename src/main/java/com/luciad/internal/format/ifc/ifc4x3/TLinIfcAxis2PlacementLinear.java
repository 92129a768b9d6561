/*
 * Holds the same axis and reference direction pair as the 3D placement, but does not implement the
 * axis placement interface, so it cannot be passed where that interface is required; accept
 * dispatches to the linear placement overload.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * STEP
 * <pre>
 * ENTITY IfcAxis2PlacementLinear
 *  SUBTYPE OF (IfcPlacement);
 *      Axis                            : IfcDirection;
 *      RefDirection                    : IfcDirection;
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcAxis2PlacementLinear extends ALinIfcPlacement {

  private TLinIfcDirection axis;
  private TLinIfcDirection refDirection;

  public TLinIfcDirection getAxis() {
    return axis;
  }

  public void setAxis(TLinIfcDirection axis) {
    this.axis = axis;
  }

  public TLinIfcDirection getRefDirection() {
    return refDirection;
  }

  public void setRefDirection(TLinIfcDirection refDirection) {
    this.refDirection = refDirection;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAxis2PlacementLinear(this);
  }
}
