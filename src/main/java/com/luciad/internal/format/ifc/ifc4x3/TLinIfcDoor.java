/*
 * Stores one door occurrence on top of the built-element base class: overall height and width, a
 * predefined type, an operation type and a free label for the operation, each null until set.
 * accept sends the object to the visitor's door callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A door represents an entrance or exit that may be covered by a closure and that can be opened.
 */
public class TLinIfcDoor extends TLinIfcBuiltElement {

  private TLinIfcPositiveLengthMeasure overallHeight;
  private TLinIfcPositiveLengthMeasure overallWidth;
  /**
   * Uses the same two enum types as TLinIfcDoorType, so an occurrence and its type object can be
   * compared value for value.
   */
  private ELinIfcDoorTypeEnum predefinedType;
  private ELinIfcDoorTypeOperationEnum operationType;
  /**
   * Stored independently of operationType; setting one neither clears nor changes the other.
   */
  private TLinIfcLabel userDefinedOperationType;

  public TLinIfcPositiveLengthMeasure getOverallHeight() {
    return overallHeight;
  }

  public void setOverallHeight( TLinIfcPositiveLengthMeasure aOverallHeight ) {
    this.overallHeight = aOverallHeight;
  }

  public TLinIfcPositiveLengthMeasure getOverallWidth() {
    return overallWidth;
  }

  public void setOverallWidth( TLinIfcPositiveLengthMeasure aOverallWidth ) {
    this.overallWidth = aOverallWidth;
  }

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

  public TLinIfcLabel getUserDefinedOperationType() {
    return userDefinedOperationType;
  }

  public void setUserDefinedOperationType( TLinIfcLabel aUserDefinedOperationType ) {
    this.userDefinedOperationType = aUserDefinedOperationType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcDoor( this );
  }
}
