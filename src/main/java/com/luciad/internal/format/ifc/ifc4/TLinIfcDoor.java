/*
 * Carries door instance values on top of the inherited building-element data: an overall height
 * and width as positive length measures, a predefined-type enum, an operation enum, and a free
 * label for an operation that the enum does not cover. Fields start null, and setters store values
 * without checks. accept calls the visitor's door callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDoor extends ALinIfcBuildingElement {

  private TLinIfcPositiveLengthMeasure overallHeight;
  private TLinIfcPositiveLengthMeasure overallWidth;
  private ELinIfcDoorTypeEnum predefinedType;
  private ELinIfcDoorTypeOperationEnum operationType;
  /**
   * Only a label: nothing here ties it to operationType, so a caller recording a user-defined
   * operation must set both fields itself.
   */
  private TLinIfcLabel userDefinedOperationType;

  public TLinIfcPositiveLengthMeasure getOverallHeight() {
    return overallHeight;
  }

  public void setOverallHeight(TLinIfcPositiveLengthMeasure aOverallHeight) {
    overallHeight = aOverallHeight;
  }

  public TLinIfcPositiveLengthMeasure getOverallWidth() {
    return overallWidth;
  }

  public void setOverallWidth(TLinIfcPositiveLengthMeasure aOverallWidth) {
    overallWidth = aOverallWidth;
  }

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

  public TLinIfcLabel getUserDefinedOperationType() {
    return userDefinedOperationType;
  }

  public void setUserDefinedOperationType(TLinIfcLabel aUserDefinedOperationType) {
    userDefinedOperationType = aUserDefinedOperationType;
  }

  @Override
  public void accept(ILcdModelVisitor v) {
    v.visitIfcDoor(this);
  }
}
