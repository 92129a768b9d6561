package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Intermediate Format Object - IFC Model - IfcVibrationIsolatorType Class.
 * <br/><br/>
 *
 * A type declaration of the vibration isolator (for specification of values inherent to the type
 * that apply globally to all occurrences related to this type).
 *
 * <pre>
 * ENTITY IfcVibrationIsolatorType
 * SUBTYPE OF (TLinIfcDiscreteAccessoryType);
 *   PredefinedType: IfcVibrationIsolatorTypeEnum;
 * END_ENTITY;
 * </pre>
 *
 * <b>Attributes</b>
 * <div class="description"><p><b><a name="PredefinedType">PredefinedType</a></b>: </p>
 *   <div class="description"><p>Predefinition of the type of vibration isolator which may be used to complement the <a href="#ObjectType">ObjectType</a> attribute.</p>
 *   </div></p></div>
 */
public class TLinIfcVibrationIsolatorType extends TLinIfcDiscreteAccessoryType
{

  /**
   * Mandatory in the schema but unchecked here, so it stays null until set.
   */
  private ELinIfcVibrationIsolatorTypeEnum predefinedType;


  public ELinIfcVibrationIsolatorTypeEnum getPredefinedType()
  {
    return this.predefinedType;
  }

  public void setPredefinedType( ELinIfcVibrationIsolatorTypeEnum pPredefinedType )
  {
    this.predefinedType = pPredefinedType;
  }

  /**
   * Dispatches to the vibration isolator type visitor method, overriding the discrete accessory
   * type dispatch.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcVibrationIsolatorType( this );
  }

}
