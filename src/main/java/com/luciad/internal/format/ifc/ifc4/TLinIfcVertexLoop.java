/*
 * A loop made of a single vertex reference; its accept overrides the one inherited from
 * TLinIfcLoop and calls visitIfcVertexLoop.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcVertexLoop extends TLinIfcLoop {

  private TLinIfcVertex loopVertex;

  /**
   * The vertex loop is defined by one IfcVertex.
   */
  public TLinIfcVertex getLoopVertex() {
    return loopVertex;
  }

  public void setLoopVertex( TLinIfcVertex aLoopVertex ) {
    loopVertex = aLoopVertex;
  }

  @Override
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcVertexLoop( this );
  }
}
