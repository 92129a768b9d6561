/*
 * Adds an axis and a reference direction to the inherited placement data and shares the axis
 * placement interface with the 2D variant, so code holding that interface must check the concrete
 * type to know whether an axis is present.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * STEP
 * <pre>
 * ENTITY IfcAxis2Placement3D
 *  SUBTYPE OF (IfcPlacement, IfcAxis2Placement);
 *      Axis                            : IfcDirection;
 *      RefDirection                    : IfcDirection;
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcAxis2Placement3D extends ALinIfcPlacement
    implements ILinIfcAxis2Placement {

  /**
   * In the schema the axis gives the local Z direction and the reference direction fixes the local
   * X direction in the plane normal to it.
   */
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
    aVisitor.visitIfcAxis2Placement3D(this);
  }
}
