/*
 * Holds door type values on top of an inherited building-element type: predefined-type and
 * operation enums, a flag object, and a label for operations that the enum does not cover. Fields
 * start null, setters store values unchecked, and accept forwards to the visitor's door-type
 * callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDoorType extends ALinIfcBuildingElementType {

  /**
   * Uses the same two enum types as the door instance class, so values on a type and on a door can
   * be compared directly.
   */
  private ELinIfcDoorTypeEnum predefinedType;
  private ELinIfcDoorTypeOperationEnum operationType;
  private TLinIfcBoolean parameterTakesPrecedence;
  private TLinIfcLabel userDefinedOperationType;

  public ELinIfcDoorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDoorTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public ELinIfcDoorTypeOperationEnum getOperationType() {
    return operationType;
  }

  public void setOperationType(ELinIfcDoorTypeOperationEnum aOperationType) {
    operationType = aOperationType;
  }

  public TLinIfcBoolean getParameterTakesPrecedence() {
    return parameterTakesPrecedence;
  }

  public void setParameterTakesPrecedence(TLinIfcBoolean aParameterTakesPrecedence) {
    parameterTakesPrecedence = aParameterTakesPrecedence;
  }

  public TLinIfcLabel getUserDefinedOperationType() {
    return userDefinedOperationType;
  }

  public void setUserDefinedOperationType(TLinIfcLabel aUserDefinedOperationType) {
    userDefinedOperationType = aUserDefinedOperationType;
  }

  @Override
  public void accept(ILcdModelVisitor v) {
    v.visitIfcDoorType(this);
  }
}
