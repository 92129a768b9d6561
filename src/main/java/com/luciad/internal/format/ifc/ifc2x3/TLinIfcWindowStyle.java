package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Intermediate Format Object - IFC Model - IfcWindowStyle Class.
 * <br/><br/>
 *
 * Type definition of a window.<br/><br/>
 *
 * <b>EXAMPLE</b> The IfcWindowStyle can be used to define the window terminology such as a single, double or triple hung window) and the number of panel included.
 *
 * <pre>
 * ENTITY IfcWindowStyle
 * SUBTYPE OF (TLinIfcTypeProduct);
 *   ConstructionType: IfcWindowStyleConstructionEnum;
 *   OperationType: IfcWindowStyleOperationEnum;
 *   ParameterTakesPrecedence: IfcBoolean;
 *   Sizeable: IfcBoolean;
 * END_ENTITY;
 * </pre>
 *
 * <b>Attributes</b>
 * <div class="description"><p><b><a name="ConstructionType">ConstructionType</a></b>: </p>
 *   <div class="description"><p>Categorical defining the type of window construction such as panel window, window panel, transom window. Should be customisable.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="OperationType">OperationType</a></b>: </p>
 *   <div class="description"><p>Categorical defining the operation of the panel for this window type such as single pane window, double pane, triple pane.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="ParameterTakesPrecedence">ParameterTakesPrecedence</a></b>: </p>
 *   <div class="description"><p>Boolean where True=parameters related to this type definitiion take precedence over those related to occurrence by default, False=ToBeDetermined</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="Sizeable">Sizeable</a></b>: </p>
 *   <div class="description"><p>Boolean where True=occurrence can be sized to match RoughOpening attributes of instances of IfcWindow related by IfcRelVoidsElement, False=ToBeDetermined.</p>
 *   </div></p></div>
 */
public class TLinIfcWindowStyle extends TLinIfcTypeProduct
{

  private ELinIfcWindowStyleConstructionEnum constructionType;
  private ELinIfcWindowStyleOperationEnum operationType;
  /**
   * Boxed Booleans, so null stands for unset even though the schema makes both mandatory; unboxing
   * a null value throws.
   */
  private Boolean parameterTakesPrecedence;
  private Boolean sizeable;


  public ELinIfcWindowStyleConstructionEnum getConstructionType()
  {
    return this.constructionType;
  }

  public void setConstructionType( ELinIfcWindowStyleConstructionEnum pConstructionType )
  {
    this.constructionType = pConstructionType;
  }

  public ELinIfcWindowStyleOperationEnum getOperationType()
  {
    return this.operationType;
  }

  public void setOperationType( ELinIfcWindowStyleOperationEnum pOperationType )
  {
    this.operationType = pOperationType;
  }

  /**
   * True means the type parameters override those of the occurrence; may return null.
   */
  public Boolean isParameterTakesPrecedence()
  {
    return this.parameterTakesPrecedence;
  }

  public void setParameterTakesPrecedence( Boolean pParameterTakesPrecedence )
  {
    this.parameterTakesPrecedence = pParameterTakesPrecedence;
  }

  /**
   * True means occurrences may be sized to match the rough opening of the related windows; may
   * return null.
   */
  public Boolean isSizeable()
  {
    return this.sizeable;
  }

  public void setSizeable( Boolean pSizeable )
  {
    this.sizeable = pSizeable;
  }

  /**
   * Overrides the type product dispatch, so this object is visited as a window style.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcWindowStyle( this );
  }

}
