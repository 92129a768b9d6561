/*
 * Placement with one axis direction held as a nullable reference; accept sends it to the visitor's
 * axis-1 placement callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>
 * Corresponds to the IFC entity IfcAxis1Placement.
 * </p>
 */
public class TLinIfcAxis1Placement extends ALinIfcPlacement {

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
