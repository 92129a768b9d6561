/*
 * Holds a door style's operation kind, construction kind and two yes/no flags on top of the
 * inherited type-product data, each read and written through a plain getter and setter. accept
 * hands the object to the visitor's door-style callback, so a visitor picks its handling by the
 * runtime type, not by instanceof checks.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcDoorStyle extends TLinIfcTypeProduct {

  private ELinIfcDoorStyleOperationEnum operationType;
  public ELinIfcDoorStyleOperationEnum getOperationType() {
    return operationType;
  }
  public void setOperationType(ELinIfcDoorStyleOperationEnum operationType) {
    this.operationType = operationType;
  }

  private ELinIfcDoorStyleConstructionEnum constructionType;
  public ELinIfcDoorStyleConstructionEnum getConstructionType() {
    return constructionType;
  }
  public void setConstructionType(ELinIfcDoorStyleConstructionEnum constructionType) {
    this.constructionType = constructionType;
  }

  /**
   * Boxed Boolean, so null (never set) stays distinct from false; callers unboxing the result of
   * isParameterTakesPrecedence must handle null.
   */
  private Boolean/*IfcBoolean*/ parameterTakesPrecedence;
  public Boolean isParameterTakesPrecedence() {
    return parameterTakesPrecedence;
  }
  public void setParameterTakesPrecedence(Boolean parameterTakesPrecedence) {
    this.parameterTakesPrecedence = parameterTakesPrecedence;
  }

  private Boolean/*IfcBoolean*/ sizeable;
  public Boolean isSizeable() {
    return sizeable;
  }
  public void setSizeable(Boolean sizeable) {
    this.sizeable = sizeable;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDoorStyle(this);
  }
}
