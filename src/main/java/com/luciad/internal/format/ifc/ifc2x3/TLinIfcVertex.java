package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Intermediate Format Object - IFC Model - IfcVertex Class.
 * <br/><br/>
 *
 * Vertex represents the topological structure entity in the lowest order. Vertices exist for each
 * surface as part of a loop (vertex loop) for definition of an edge, or for definition of an
 * isolated position.<br/><br/>
 *
 * <b>NOTE</b> The exact geometric representation of a vertex depend on its subtype.
 *
 * <pre>
 * ENTITY IfcVertex
 * SUBTYPE OF (ALinIfcTopologicalRepresentationItem);
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcVertex extends ALinIfcTopologicalRepresentationItem
{

  /**
   * Carries no geometry of its own; subtypes such as the vertex point override this to dispatch to
   * their own method.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcVertex( this );
  }

}
