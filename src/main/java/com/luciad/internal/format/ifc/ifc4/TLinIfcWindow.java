/*
 * Mutable building element describing a window by overall height and width, a predefined-type
 * enum, a partitioning enum and a partitioning label, each behind a plain getter and setter.
 * accept dispatches to visitIfcWindow, and TLinIfcWindowStandardCase inherits all five fields.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcWindow extends ALinIfcBuildingElement {

  /**
   * Both overall sizes use the positive length measure type; the setters store what they receive
   * without checks, and null means not set.
   */
  private TLinIfcPositiveLengthMeasure overallHeight;
  private TLinIfcPositiveLengthMeasure overallWidth;
  private ELinIfcWindowTypeEnum predefinedType;
  private ELinIfcWindowTypePartitioningEnum partitioningType;
  /**
   * Kept beside partitioningType as its own field; this class does not require or check one
   * depending on the other.
   */
  private TLinIfcLabel userDefinedPartitioningType;

  public TLinIfcPositiveLengthMeasure getOverallHeight() {
    return overallHeight;
  }

  public void setOverallHeight( TLinIfcPositiveLengthMeasure overallHeight ) {
    this.overallHeight = overallHeight;
  }

  public TLinIfcPositiveLengthMeasure getOverallWidth() {
    return overallWidth;
  }

  public void setOverallWidth( TLinIfcPositiveLengthMeasure overallWidth ) {
    this.overallWidth = overallWidth;
  }

  public ELinIfcWindowTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcWindowTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  public ELinIfcWindowTypePartitioningEnum getPartitioningType() {
    return partitioningType;
  }

  public void setPartitioningType( ELinIfcWindowTypePartitioningEnum partitioningType ) {
    this.partitioningType = partitioningType;
  }

  public TLinIfcLabel getUserDefinedPartitioningType() {
    return userDefinedPartitioningType;
  }

  public void setUserDefinedPartitioningType( TLinIfcLabel userDefinedPartitioningType ) {
    this.userDefinedPartitioningType = userDefinedPartitioningType;
  }

  /**
   * TLinIfcWindowStandardCase overrides this so its instances reach visitIfcWindowStandardCase.
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcWindow( this );
  }
}
