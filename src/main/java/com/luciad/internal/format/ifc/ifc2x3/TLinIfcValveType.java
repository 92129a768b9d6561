package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Intermediate Format Object - IFC Model - IfcValveType Class.
 * <br/><br/>
 *
 * A type declaration of the valve (for specification of values inherent to the type that apply
 * globally to all occurrences related to this type).
 *
 * <pre>
 * ENTITY IfcValveType
 * SUBTYPE OF (ALinIfcFlowControllerType);
 *   PredefinedType: IfcValveTypeEnum;
 * END_ENTITY;
 * </pre>
 *
 * <b>Attributes</b>
 * <div class="description"><p><b><a name="PredefinedType">PredefinedType</a></b>: </p>
 *   <div class="description"><p>Predefinition of the general type for the valve type which may be used to complement the ObjectType attribute.</p>
 *   </div></p></div>
 */
public class TLinIfcValveType extends ALinIfcFlowControllerType
{

  /**
   * Mandatory in the schema but unchecked here, so it stays null until set; it complements the
   * ObjectType attribute.
   */
  private ELinIfcValveTypeEnum predefinedType;


  public ELinIfcValveTypeEnum getPredefinedType()
  {
    return this.predefinedType;
  }

  public void setPredefinedType( ELinIfcValveTypeEnum pPredefinedType )
  {
    this.predefinedType = pPredefinedType;
  }

  /**
   * Dispatches to the valve type visitor method rather than the more general flow controller one.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcValveType( this );
  }

}
