package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Intermediate Format Object - IFC Model - IfcWallType Class.
 * <br/><br/>
 *
 * The definition of a wall is a vertical, element of planar nature at which the horizontal
 * dimension is significantly larger than its thickness and the height of the part is larger than
 * its length.<br/><br/>
 *
 * <pre>
 * ENTITY IfcWallType
 * SUBTYPE OF (ALinIfcBuildingElementType);
 *   PredefinedType: IfcWallTypeEnum;
 * END_ENTITY;
 * </pre>
 *
 * <b>Attributes</b>
 * <div class="description"><p><b><a name="PredefinedType">PredefinedType</a></b>: </p>
 *   <div class="description"><p>Identifies the predefined types of a wall type from which the type required may be set.</p>
 *   </div></p></div>
 */
public class TLinIfcWallType extends ALinIfcBuildingElementType
{

  /**
   * Mandatory in the schema but unchecked here, so it stays null until set.
   */
  private ELinIfcWallTypeEnum predefinedType;


  public ELinIfcWallTypeEnum getPredefinedType()
  {
    return this.predefinedType;
  }

  public void setPredefinedType( ELinIfcWallTypeEnum pPredefinedType )
  {
    this.predefinedType = pPredefinedType;
  }

  /**
   * Dispatches to the wall type visitor method rather than the building element type one.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcWallType( this );
  }

}
