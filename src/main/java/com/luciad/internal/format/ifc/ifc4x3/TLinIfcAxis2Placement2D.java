/*
 * Adds the reference direction of a 2D axis placement to the inherited placement data, and
 * implementing the axis placement interface shared with the 3D placement lets it stand wherever
 * that interface is expected; accept dispatches to the 2D overload.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * STEP
 * <pre>
 * ENTITY IfcAxis2Placement2D
 *  SUBTYPE OF (IfcPlacement, IfcAxis2Placement);
 *      RefDirection                    : IfcDirection;
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcAxis2Placement2D extends ALinIfcPlacement
    implements ILinIfcAxis2Placement {

  private TLinIfcDirection refDirection;

  public TLinIfcDirection getRefDirection() {
    return refDirection;
  }

  public void setRefDirection(TLinIfcDirection refDirection) {
    this.refDirection = refDirection;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAxis2Placement2D(this);
  }
}
