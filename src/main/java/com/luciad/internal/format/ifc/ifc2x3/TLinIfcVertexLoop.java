package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Intermediate Format Object - IFC Model - IfcVertexLoop Class.
 * <br/><br/>
 * IfcVertexLoop is a loop with one vertex (also known as a connex loop).<br/><br/>
 *
 * <b>EXAMPLE</b> For example, the vertex loop may be used in a case that a cone surface and a cylinder surface intersect in a position that is parallel to the cone's center line.
 *
 * <pre>
 * ENTITY IfcVertexLoop
 * SUBTYPE OF (TLinIfcLoop);
 *   LoopVertex: IfcVertex;
 * END_ENTITY;
 * </pre>
 *
 * <b>Attributes</b>
 * <div class="description"><p><b><a name="LoopVertex">LoopVertex</a></b>: </p>
 *   <div class="description"><p>The vertex used as loop defining element.</p>
 *   </div></p></div>
 */
public class TLinIfcVertexLoop extends TLinIfcLoop
{

  /**
   * A vertex loop holds exactly one vertex, which may be a plain vertex or any of its subtypes.
   */
  private TLinIfcVertex loopVertex;


  public TLinIfcVertex getLoopVertex()
  {
    return this.loopVertex;
  }

  public void setLoopVertex( TLinIfcVertex pLoopVertex )
  {
    this.loopVertex = pLoopVertex;
  }

  /**
   * Dispatches to the vertex loop visitor method rather than the more general loop one.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcVertexLoop( this );
  }

}
