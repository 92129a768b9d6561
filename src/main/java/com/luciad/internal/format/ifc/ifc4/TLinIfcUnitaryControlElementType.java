package com.luciad.internal.format.ifc.ifc4;

/**
 * Type object shared by unitary control element occurrences.
 */
public class TLinIfcUnitaryControlElementType extends ALinIfcDistributionControlElementType {

  private ELinIfcUnitaryControlElementTypeEnum predefinedType;

  /**
   * Identifies the predefined types of a unitary control element type from which the type required may be set.
   */
  public ELinIfcUnitaryControlElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Stores the value without checking any occurrence.
   */
  public void setPredefinedType( ELinIfcUnitaryControlElementTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcUnitaryControlElementType( this );
  }
}
