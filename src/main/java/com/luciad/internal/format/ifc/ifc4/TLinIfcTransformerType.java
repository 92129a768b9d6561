package com.luciad.internal.format.ifc.ifc4;

/**
 * Type object for transformers; occurrences share its predefined kind.
 */
public class TLinIfcTransformerType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcTransformerTypeEnum predefinedType;

  /**
   * Identifies the predefined types of a transformer from which the type, required in the given attribute, corresponds.
   */
  public ELinIfcTransformerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Stores the value without checking it against the type of any occurrence.
   */
  public void setPredefinedType( ELinIfcTransformerTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcTransformerType( this );
  }
}
