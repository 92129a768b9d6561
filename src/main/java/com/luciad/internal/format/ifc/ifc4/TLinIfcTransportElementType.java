package com.luciad.internal.format.ifc.ifc4;

/**
 * Type object shared by transport element occurrences.
 */
public class TLinIfcTransportElementType extends ALinIfcElementType {
  private ELinIfcTransportElementTypeEnum predefinedType;

  /**
   * Identifies the predefined types of a transportation device element from which the type required may be set.
   */
  public ELinIfcTransportElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Stores the value as given; null leaves the type without a predefined kind.
   */
  public void setPredefinedType( ELinIfcTransportElementTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcTransportElementType( this );
  }
}
