/*
 * A swept surface that adds only an axis placement, null until set, and dispatches to its own
 * visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSurfaceOfRevolution extends ALinIfcSweptSurface {

  private TLinIfcAxis1Placement axisPosition;

  public TLinIfcAxis1Placement getAxisPosition() {
    return axisPosition;
  }

  public void setAxisPosition(TLinIfcAxis1Placement axisPosition) {
    this.axisPosition = axisPosition;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcSurfaceOfRevolution(this);
  }
}
