/*
 * Placement with one reference direction that also implements ILinIfcAxis2Placement, so it can be
 * stored wherever that interface is expected; accept dispatches to the 2D placement callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>
 * Corresponds to the IFC entity IfcAxis2Placement2D.
 * </p>
 */
public class TLinIfcAxis2Placement2D extends ALinIfcPlacement implements ILinIfcAxis2Placement {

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
