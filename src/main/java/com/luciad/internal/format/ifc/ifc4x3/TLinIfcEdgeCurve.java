/*
 * Adds a curve geometry and a sense flag to an edge, stores both as given without checks, and
 * replaces the edge's visitor callback with visitIfcEdgeCurve.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcEdgeCurve extends TLinIfcEdge implements ILinIfcCurveOrEdgeCurve {

  private ALinIfcCurve edgeGeometry;
  private TLinIfcBoolean sameSense;

  public ALinIfcCurve getEdgeGeometry() {
    return edgeGeometry;
  }

  public void setEdgeGeometry(ALinIfcCurve edgeGeometry) {
    this.edgeGeometry = edgeGeometry;
  }

  public TLinIfcBoolean getSameSense() {
    return sameSense;
  }

  public void setSameSense(TLinIfcBoolean sameSense) {
    this.sameSense = sameSense;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // This override matters, because without it the inherited accept would call visitIfcEdge.
    aVisitor.visitIfcEdgeCurve(this);
  }
}
