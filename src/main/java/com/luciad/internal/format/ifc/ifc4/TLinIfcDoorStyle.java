/*
 * Stores door-style settings on top of an inherited type product: operation and construction enums
 * and two flag values, each a plain field that starts null. accept forwards to the visitor's
 * door-style callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDoorStyle extends TLinIfcTypeProduct {

  private ELinIfcDoorStyleOperationEnum operationType;
  private ELinIfcDoorStyleConstructionEnum constructionType;
  /**
   * Both flags are held as objects rather than primitives, so each has a third state, null,
   * meaning the flag was never set.
   */
  private TLinIfcBoolean parameterTakesPrecedence;
  private TLinIfcBoolean sizeable;

  public ELinIfcDoorStyleOperationEnum getOperationType() {
    return operationType;
  }

  public void setOperationType(ELinIfcDoorStyleOperationEnum aOperationType) {
    operationType = aOperationType;
  }

  public ELinIfcDoorStyleConstructionEnum getConstructionType() {
    return constructionType;
  }

  public void setConstructionType(ELinIfcDoorStyleConstructionEnum aConstructionType) {
    constructionType = aConstructionType;
  }

  public TLinIfcBoolean getParameterTakesPrecedence() {
    return parameterTakesPrecedence;
  }

  public void setParameterTakesPrecedence(TLinIfcBoolean aParameterTakesPrecedence) {
    parameterTakesPrecedence = aParameterTakesPrecedence;
  }

  public TLinIfcBoolean getSizeable() {
    return sizeable;
  }

  public void setSizeable(TLinIfcBoolean aSizeable) {
    sizeable = aSizeable;
  }

  @Override
  public void accept(ILcdModelVisitor v) {
    v.visitIfcDoorStyle(this);
  }
}
