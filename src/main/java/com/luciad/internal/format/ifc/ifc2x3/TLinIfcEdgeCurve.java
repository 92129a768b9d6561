/*
 * Extends an edge with a curve geometry and a same-sense flag, and can be passed wherever the
 * curve-or-edge-curve interface is expected. accept goes to the edge-curve callback, not the plain
 * edge callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcEdgeCurve extends TLinIfcEdge implements ILinIfcCurveOrEdgeCurve {

  private ALinIfcCurve/*IfcCurve*/ edgeGeometry;
  public ALinIfcCurve getEdgeGeometry() {
    return edgeGeometry;
  }
  public void setEdgeGeometry(ALinIfcCurve edgeGeometry) {
    this.edgeGeometry = edgeGeometry;
  }

  /**
   * Boxed Boolean, so null means unset and is not the same as false.
   */
  private Boolean/*IfcBoolean*/ sameSense;
  public Boolean isSameSense() {
    return sameSense;
  }
  public void setSameSense(Boolean sameSense) {
    this.sameSense = sameSense;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEdgeCurve(this);
  }
}
