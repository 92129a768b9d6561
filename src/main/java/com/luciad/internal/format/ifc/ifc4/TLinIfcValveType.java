package com.luciad.internal.format.ifc.ifc4;

/**
 * Type object shared by valve occurrences.
 */
public class TLinIfcValveType extends ALinIfcFlowControllerType {
  private ELinIfcValveTypeEnum predefinedType;

  /**
   * Identifies the predefined types of a valve element type from which the type required may be set.
   */
  public ELinIfcValveTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Stores the value without checking any occurrence.
   */
  public void setPredefinedType( ELinIfcValveTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcValveType( this );
  }
}
