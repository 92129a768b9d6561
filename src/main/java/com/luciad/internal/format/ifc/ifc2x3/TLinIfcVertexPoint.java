package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Intermediate Format Object - IFC Model - IfcVertexPoint Class.
 * <br/><br/>
 *
 * Vertex point is a vertex that contains point geometry.
 *
 * <pre>
 * ENTITY IfcVertexPoint
 * SUBTYPE OF (IfcVertex, ILinIfcPointOrVertexPoint);
 *   VertexGeometry: ALinIfcPoint;
 * END_ENTITY;
 * </pre>
 *
 * <b>Attributes</b>
 * <div class="description"><p><b><a name="VertexGeometry">VertexGeometry</a></b>: </p>
 *   <div class="description"><p>Point geometry for vertex representation.</p>
 *   </div></p></div>
 */
public class TLinIfcVertexPoint extends TLinIfcVertex implements ILinIfcPointOrVertexPoint
{

  /**
   * Holds the point geometry; the plain vertex superclass has none.
   */
  private ALinIfcPoint vertexGeometry;


  public ALinIfcPoint getVertexGeometry()
  {
    return this.vertexGeometry;
  }

  public void setVertexGeometry( ALinIfcPoint pVertexGeometry )
  {
    this.vertexGeometry = pVertexGeometry;
  }

  /**
   * Overrides the superclass dispatch so visitors reach the point geometry.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcVertexPoint( this );
  }

}
