/*
 * A vertex that also carries point geometry, held by reference and null until set. Because the
 * class extends TLinIfcVertex, its accept override is what makes visitors reach
 * visitIfcVertexPoint rather than visitIfcVertex.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * {@code IfcVertexPoint}. Extends {@link TLinIfcVertex} and implements {@link ILinIfcPointOrVertexPoint}.
 */
public class TLinIfcVertexPoint extends TLinIfcVertex implements ILinIfcPointOrVertexPoint {

  private ALinIfcPoint vertexGeometry;

  public ALinIfcPoint getVertexGeometry() {
    return vertexGeometry;
  }

  public void setVertexGeometry(ALinIfcPoint aVertexGeometry) {
    vertexGeometry = aVertexGeometry;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcVertexPoint(this);
  }

}
