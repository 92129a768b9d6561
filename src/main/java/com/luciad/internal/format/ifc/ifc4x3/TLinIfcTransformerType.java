package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Type-level counterpart of the transformer, using the same predefined type enum.
 */
public class TLinIfcTransformerType
    extends ALinIfcEnergyConversionDeviceType {

  /**
   * Null until set; no default value is applied here.
   */
  private ELinIfcTransformerTypeEnum predefinedType;

  /**
   * Returns the value of the {@code predefinedType} property.
   *
   * @return the value of the {@code predefinedType} property.
   */
  public ELinIfcTransformerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Sets the {@code predefinedType} property to the given {@code predefinedType} value.
   *
   * @param aPredefinedType the new {@code predefinedType} value.
   */
  public void setPredefinedType(ELinIfcTransformerTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcTransformerType(this);
  }
}
