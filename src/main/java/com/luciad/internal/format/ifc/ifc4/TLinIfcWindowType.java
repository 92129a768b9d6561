/*
 * Building element type carrying the same predefined-type enum, partitioning enum and partitioning
 * label as TLinIfcWindow, plus a parameterTakesPrecedence flag, but no overall sizes. accept
 * dispatches to visitIfcWindowType.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcWindowType extends ALinIfcBuildingElementType {

  private ELinIfcWindowTypeEnum predefinedType;
  private ELinIfcWindowTypePartitioningEnum partitioningType;
  /**
   * The same flag type as in TLinIfcWindowStyle; null means it was never set.
   */
  private TLinIfcBoolean parameterTakesPrecedence;
  /**
   * Set independently of partitioningType; nothing here checks that one accompanies the other.
   */
  private TLinIfcLabel userDefinedPartitioningType;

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

  public TLinIfcBoolean getParameterTakesPrecedence() {
    return parameterTakesPrecedence;
  }

  public void setParameterTakesPrecedence( TLinIfcBoolean parameterTakesPrecedence ) {
    this.parameterTakesPrecedence = parameterTakesPrecedence;
  }

  public TLinIfcLabel getUserDefinedPartitioningType() {
    return userDefinedPartitioningType;
  }

  public void setUserDefinedPartitioningType( TLinIfcLabel userDefinedPartitioningType ) {
    this.userDefinedPartitioningType = userDefinedPartitioningType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcWindowType( this );
  }
}
