package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Type-level counterpart of the tube bundle, using the same predefined type enum.
 */
public class TLinIfcTubeBundleType
    extends ALinIfcEnergyConversionDeviceType {

  /**
   * Null until set; no default value is applied here.
   */
  private ELinIfcTubeBundleTypeEnum predefinedType;

  /**
   * Returns the value of the {@code predefinedType} property.
   *
   * @return the value of the {@code predefinedType} property.
   */
  public ELinIfcTubeBundleTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Sets the {@code predefinedType} property to the given {@code predefinedType} value.
   *
   * @param aPredefinedType the new {@code predefinedType} value.
   */
  public void setPredefinedType(ELinIfcTubeBundleTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcTubeBundleType(this);
  }
}
