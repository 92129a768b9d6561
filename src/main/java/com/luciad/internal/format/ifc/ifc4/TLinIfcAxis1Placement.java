/*
 * Extends the placement class with one axis direction, null until set, and dispatches to the
 * visitor's one-axis placement method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcAxis1Placement extends ALinIfcPlacement {

  private TLinIfcDirection axis;

  public TLinIfcDirection getAxis() {
    return axis;
  }

  public void setAxis( TLinIfcDirection axis ) {
    this.axis = axis;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAxis1Placement(this);
  }
}
