/*
 * Stores the shared description of a door type on the built-element-type base: predefined type,
 * operation type, a boolean flag and a free operation label, each null until set; accept reaches
 * the visitor's door-type callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Door Type
 */
public class TLinIfcDoorType extends TLinIfcBuiltElementType {

  private ELinIfcDoorTypeEnum predefinedType;
  private ELinIfcDoorTypeOperationEnum operationType;
  /**
   * Held as the TLinIfcBoolean wrapper rather than a Java boolean, so it can be null when unset;
   * its setter parameter shares the field name, which is why this is needed.
   */
  private TLinIfcBoolean parameterTakesPrecedence;
  private TLinIfcLabel userDefinedOperationType;

  public ELinIfcDoorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcDoorTypeEnum aPredefinedType ) {
    this.predefinedType = aPredefinedType;
  }

  public ELinIfcDoorTypeOperationEnum getOperationType() {
    return operationType;
  }

  public void setOperationType( ELinIfcDoorTypeOperationEnum aOperationType ) {
    this.operationType = aOperationType;
  }

  public TLinIfcBoolean getParameterTakesPrecedence() {
    return parameterTakesPrecedence;
  }

  public void setParameterTakesPrecedence( TLinIfcBoolean parameterTakesPrecedence ) {
    this.parameterTakesPrecedence = parameterTakesPrecedence;
  }

  public TLinIfcLabel getUserDefinedOperationType() {
    return userDefinedOperationType;
  }

  public void setUserDefinedOperationType( TLinIfcLabel aUserDefinedOperationType ) {
    this.userDefinedOperationType = aUserDefinedOperationType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcDoorType( this );
  }
}
