/*
 * Vertex that carries point geometry and also implements the point-or-vertex-point select; its
 * accept override sends visitors to visitIfcVertexPoint rather than visitIfcVertex.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcVertexPoint extends TLinIfcVertex implements ILinIfcPointOrVertexPoint {
  private ALinIfcPoint vertexGeometry;

  /**
   * The cartesian point location of a vertex point.
   */
  public ALinIfcPoint getVertexGeometry() {
    return vertexGeometry;
  }

  public void setVertexGeometry( ALinIfcPoint aVertexGeometry ) {
    vertexGeometry = aVertexGeometry;
  }

  @Override
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcVertexPoint( this );
  }
}
