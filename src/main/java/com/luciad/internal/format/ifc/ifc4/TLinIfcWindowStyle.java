/*
 * Type product describing a window by construction and operation enums plus two boolean flags,
 * each a plain property; accept dispatches to visitIfcWindowStyle.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcWindowStyle extends TLinIfcTypeProduct {

  /**
   * Unlike TLinIfcWindowType, this class keeps no predefined-type or partitioning fields.
   */
  private ELinIfcWindowStyleConstructionEnum constructionType;
  private ELinIfcWindowStyleOperationEnum operationType;
  /**
   * Both flags are TLinIfcBoolean object references, so each can also be null when never set,
   * which is distinct from any wrapped true or false value.
   */
  private TLinIfcBoolean parameterTakesPrecedence;
  private TLinIfcBoolean sizeable;

  public ELinIfcWindowStyleConstructionEnum getConstructionType() {
    return constructionType;
  }

  public void setConstructionType( ELinIfcWindowStyleConstructionEnum constructionType ) {
    this.constructionType = constructionType;
  }

  public ELinIfcWindowStyleOperationEnum getOperationType() {
    return operationType;
  }

  public void setOperationType( ELinIfcWindowStyleOperationEnum operationType ) {
    this.operationType = operationType;
  }

  public TLinIfcBoolean getParameterTakesPrecedence() {
    return parameterTakesPrecedence;
  }

  public void setParameterTakesPrecedence( TLinIfcBoolean parameterTakesPrecedence ) {
    this.parameterTakesPrecedence = parameterTakesPrecedence;
  }

  public TLinIfcBoolean getSizeable() {
    return sizeable;
  }

  public void setSizeable( TLinIfcBoolean sizeable ) {
    this.sizeable = sizeable;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcWindowStyle( this );
  }
}
