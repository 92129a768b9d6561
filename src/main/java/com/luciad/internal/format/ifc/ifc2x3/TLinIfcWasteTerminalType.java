package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Intermediate Format Object - IFC Model - IfcWasteTerminalType Class.
 * <br/><br/>
 *
 * A type declaration of the waste types (for specification of values inherent to the type applying
 * globally to all occurrences related to this type).
 *
 * <pre>
 * ENTITY IfcWasteTerminalType
 * SUBTYPE OF (ALinIfcFlowTerminalType);
 *   PredefinedType: IfcWasteTerminalTypeEnum;
 * END_ENTITY;
 * </pre>
 *
 * <b>Attributes</b>
 * <div class="description"><p><b><a name="PredefinedType">PredefinedType</a></b>: </p>
 *   <div class="description"><p>Predefined types of a waste terminals type from which the type required may be set.</p>
 *   </div></p></div>
 */
public class TLinIfcWasteTerminalType extends ALinIfcFlowTerminalType
{

  /**
   * Mandatory in the schema but unchecked here, so it stays null until set.
   */
  private ELinIfcWasteTerminalTypeEnum predefinedType;


  public ELinIfcWasteTerminalTypeEnum getPredefinedType()
  {
    return this.predefinedType;
  }

  public void setPredefinedType( ELinIfcWasteTerminalTypeEnum pPredefinedType )
  {
    this.predefinedType = pPredefinedType;
  }

  /**
   * Dispatches to the waste terminal type visitor method rather than the flow terminal type one.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcWasteTerminalType( this );
  }

}
