/*
 * Holds a structural curve connection's axis direction and sends visitors to their
 * curve-connection handler.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcStructuralCurveConnection extends ALinIfcStructuralConnection {

  private TLinIfcDirection axisDirection;

  /**
   * Direction of the member axis.
   *
   * @return the value
   */
  public TLinIfcDirection getAxisDirection() {
    // Null until setAxisDirection runs; returns the same object that was set.
    return axisDirection;
  }

  public void setAxisDirection(TLinIfcDirection anAxisDirection) {
    axisDirection = anAxisDirection;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralCurveConnection(this);
  }
}
