package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Intermediate Format Object - IFC Model - IfcUnitaryEquipmentType Class.
 * <br/><br/>
 *
 * A type declaration of the unitary equipment (for specification of values inherent to the type
 * that apply globally to all occurrences related to this type).
 *
 * <pre>
 * ENTITY IfcUnitaryEquipmentType
 * SUBTYPE OF (ALinIfcEnergyConversionDeviceType);
 *   PredefinedType: IfcUnitaryEquipmentTypeEnum;
 * END_ENTITY;
 * </pre>
 *
 * <b>Attributes</b>
 * <div class="description"><p><b><a name="PredefinedType">PredefinedType</a></b>: </p>
 *   <div class="description"><p>Predefined generic type for unitary equipment which is further specified using the ObjectType attribute.</p>
 *   </div></p></div>
 */
public class TLinIfcUnitaryEquipmentType extends ALinIfcEnergyConversionDeviceType
{

  /**
   * Mandatory in the schema but unchecked here, so it stays null until set; the ObjectType
   * attribute refines it further.
   */
  private ELinIfcUnitaryEquipmentTypeEnum predefinedType;


  public ELinIfcUnitaryEquipmentTypeEnum getPredefinedType()
  {
    return this.predefinedType;
  }

  public void setPredefinedType( ELinIfcUnitaryEquipmentTypeEnum pPredefinedType )
  {
    this.predefinedType = pPredefinedType;
  }

  /**
   * Dispatches to the unitary equipment type visitor method rather than the more general energy
   * conversion device one.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcUnitaryEquipmentType( this );
  }

}
