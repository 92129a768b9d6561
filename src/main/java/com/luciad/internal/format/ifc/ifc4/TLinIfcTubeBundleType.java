package com.luciad.internal.format.ifc.ifc4;

/**
 * Type object shared by tube bundle occurrences.
 */
public class TLinIfcTubeBundleType extends ALinIfcEnergyConversionDeviceType {
  private ELinIfcTubeBundleTypeEnum predefinedType;

  /**
   * Identifies the predefined types of a tube bundle element type from which the type required may be set.
   */
  public ELinIfcTubeBundleTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Stores the value without checking any occurrence.
   */
  public void setPredefinedType( ELinIfcTubeBundleTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcTubeBundleType( this );
  }
}
