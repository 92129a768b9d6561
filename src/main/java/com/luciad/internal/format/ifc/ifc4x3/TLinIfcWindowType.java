/*
 * Mutable record extending TLinIfcBuiltElementType. It adds a predefined type, a partitioning
 * type, a precedence flag and a user-defined partitioning label. Setters store references as
 * given, without checks, and unset fields stay null.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcWindowType extends TLinIfcBuiltElementType {

  private ELinIfcWindowTypeEnum predefinedType;
  private ELinIfcWindowTypePartitioningEnum partitioningType;
  /**
   * Held as an object reference rather than a primitive, so it can also be null.
   */
  private TLinIfcBoolean parameterTakesPrecedence;
  private TLinIfcLabel userDefinedPartitioningType;

  public ELinIfcWindowTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcWindowTypeEnum aValue) {
    predefinedType = aValue;
  }

  public ELinIfcWindowTypePartitioningEnum getPartitioningType() {
    return partitioningType;
  }

  public void setPartitioningType(ELinIfcWindowTypePartitioningEnum aValue) {
    partitioningType = aValue;
  }

  public TLinIfcBoolean getParameterTakesPrecedence() {
    return parameterTakesPrecedence;
  }

  public void setParameterTakesPrecedence(TLinIfcBoolean aValue) {
    parameterTakesPrecedence = aValue;
  }

  public TLinIfcLabel getUserDefinedPartitioningType() {
    return userDefinedPartitioningType;
  }

  public void setUserDefinedPartitioningType(TLinIfcLabel aValue) {
    userDefinedPartitioningType = aValue;
  }

  /**
   * Routes to the visitor method for this class, so a visitor can handle it without casting.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcWindowType(this);
  }
}
