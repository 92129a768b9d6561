/*
 * Extends the plain edge with a curve geometry and a boolean-wrapper flag, and can be used
 * wherever the curve-or-edge-curve interface is expected.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcEdgeCurve extends TLinIfcEdge implements ILinIfcCurveOrEdgeCurve {

  private ALinIfcCurve edgeGeometry;
  private TLinIfcBoolean sameSense;

  public ALinIfcCurve getEdgeGeometry() {
    return edgeGeometry;
  }

  public void setEdgeGeometry(ALinIfcCurve aEdgeGeometry) {
    edgeGeometry = aEdgeGeometry;
  }

  public TLinIfcBoolean getSameSense() {
    return sameSense;
  }

  public void setSameSense(TLinIfcBoolean aSameSense) {
    sameSense = aSameSense;
  }

  /**
   * Overrides the edge's accept, so visitors get visitIfcEdgeCurve rather than visitIfcEdge for
   * this object.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEdgeCurve(this);
  }
}
