package com.luciad.internal.format.ifc.ifc4;

/**
 * An energy conversion device narrowed by a predefined transformer kind.
 */
public class TLinIfcTransformer extends TLinIfcEnergyConversionDevice {

  private ELinIfcTransformerTypeEnum predefinedType;

  /**
   * Predefined generic types for a transformer that comprises this element according to the list of IfcTransformerTypeEnum. This may have a value
   * of USERDEFINED if other reference values are not sufficient, and a TypeObject is not assigned.
   */
  public ELinIfcTransformerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Null is stored as given, meaning no predefined type was set on this occurrence.
   */
  public void setPredefinedType( ELinIfcTransformerTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcTransformer( this );
  }
}
