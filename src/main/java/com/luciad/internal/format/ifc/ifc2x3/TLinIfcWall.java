package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Intermediate Format Object - IFC Model - IfcWall Class.
 * <br/><br/>
 *
 * The definition of a wall is a vertical, element of planar nature at which the horizontal
 * dimension is significantly larger than its thickness and the height of the part is larger than
 * its length.
 *
 * <pre>
 * ENTITY IfcWall
 * SUBTYPE OF (ALinIfcBuildingElement);
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcWall extends ALinIfcBuildingElement
{

  /**
   * Overridden by the standard case wall, so each wall subtype reaches its own visitor method.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcWall( this );
  }

}
