package com.luciad.internal.format.ifc.ifc4x3;

/**
 * {@code IfcVertex}. Subtype of {@link ALinIfcTopologicalRepresentationItem}.
 */
public class TLinIfcVertex extends ALinIfcTopologicalRepresentationItem {
  /**
   * Subclasses such as TLinIfcVertexPoint override this again to reach their own handler.
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {aModelVisitor.visitIfcVertex( this );}
}
