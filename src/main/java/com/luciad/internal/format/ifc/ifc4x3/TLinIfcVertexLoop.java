/*
 * Loop defined by a single vertex reference, which is null until set. Visitors are routed to
 * visitIfcVertexLoop.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * {@code IfcVertexLoop}.
 */
public class TLinIfcVertexLoop extends TLinIfcLoop {

  private TLinIfcVertex loopVertex;

  public TLinIfcVertex getLoopVertex() {
    return loopVertex;
  }

  public void setLoopVertex(TLinIfcVertex aLoopVertex) {
    loopVertex = aLoopVertex;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {aModelVisitor.visitIfcVertexLoop(this);}

}
