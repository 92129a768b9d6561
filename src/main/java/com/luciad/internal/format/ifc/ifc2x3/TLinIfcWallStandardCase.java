package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Intermediate Format Object - IFC Model - IfcWallStandardCase Class.
 * <br/><br/>
 *
 * A standard case wall is a wall (following the general definition of <a href="#IfcWall">IfcWall</a>) which uses only one
 * prismatic building element geometry for representation, mostly an extruded shape or the CSG
 * (constructive solid geometry) of a swept solid shape and the base is a <a href="#IfcWallType">IfcWallType</a> which owns a single
 * IfcMaterialLayerSet. In order to maintain a high-level definition, this wall type is defined by
 * only one layer set to be used for all geometric representations.<br/><br/>
 *
 * <b>NOTE</b> The <a href="#IfcWallStandardCase">IfcWallStandardCase</a> serves as a pure geometric simplification of the non-standard case
 * case of a wall, it does not add any new information. This geometric simplification significantly
 * increases the performance of import and export tools.
 *
 * <pre>
 * ENTITY IfcWallStandardCase
 * SUBTYPE OF (TLinIfcWall);
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcWallStandardCase extends TLinIfcWall
{

  /**
   * Overrides the wall dispatch; this subtype adds no data, only the promise of a single layer set
   * and simple geometry.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcWallStandardCase( this );
  }

}
