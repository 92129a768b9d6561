/*
 * Built element that describes a window by overall height and width, a predefined type, and a
 * partitioning type with a free-text label beside it. Each property has its own getter and setter
 * pair, all start as null, and accept routes visitors to visitIfcWindow.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcWindow extends TLinIfcBuiltElement {

  /**
   * The positive-length measure type is only declared here. setOverallHeight and setOverallWidth
   * store whatever they are given without any range check.
   */
  private TLinIfcPositiveLengthMeasure overallHeight;
  private TLinIfcPositiveLengthMeasure overallWidth;
  private ELinIfcWindowTypeEnum predefinedType;
  private ELinIfcWindowTypePartitioningEnum partitioningType;
  /**
   * This label is stored separately from partitioningType. The class does not link the two, so
   * setting one leaves the other unchanged.
   */
  private TLinIfcLabel userDefinedPartitioningType;

  public TLinIfcPositiveLengthMeasure getOverallHeight() {
    return overallHeight;
  }

  public void setOverallHeight( TLinIfcPositiveLengthMeasure aOverallHeight ) {
    overallHeight = aOverallHeight;
  }

  public TLinIfcPositiveLengthMeasure getOverallWidth() {
    return overallWidth;
  }

  public void setOverallWidth( TLinIfcPositiveLengthMeasure aOverallWidth ) {
    overallWidth = aOverallWidth;
  }

  public ELinIfcWindowTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcWindowTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  public ELinIfcWindowTypePartitioningEnum getPartitioningType() {
    return partitioningType;
  }

  public void setPartitioningType( ELinIfcWindowTypePartitioningEnum aPartitioningType ) {
    partitioningType = aPartitioningType;
  }

  public TLinIfcLabel getUserDefinedPartitioningType() {
    return userDefinedPartitioningType;
  }

  public void setUserDefinedPartitioningType( TLinIfcLabel aUserDefinedPartitioningType ) {
    userDefinedPartitioningType = aUserDefinedPartitioningType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {aModelVisitor.visitIfcWindow(this);}

}
