package com.luciad.internal.format.ifc.ifc4x3;

/**
 * STEP
 * <pre>
 * ENTITY IfcAxis1Placement
 *  SUBTYPE OF (IfcPlacement);
 *      Axis                            : IfcDirection;
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcAxis1Placement extends ALinIfcPlacement {

  /**
   * Null when unset; this class supplies no default direction.
   */
  private TLinIfcDirection axis;

  public TLinIfcDirection getAxis() {
    return axis;
  }

  public void setAxis(TLinIfcDirection axis) {
    this.axis = axis;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAxis1Placement(this);
  }
}
