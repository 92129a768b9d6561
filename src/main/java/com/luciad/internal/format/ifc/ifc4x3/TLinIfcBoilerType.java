package com.luciad.internal.format.ifc.ifc4x3;

/**
 * STEP
 * <pre>
 * ENTITY IfcBoilerType
 *  SUBTYPE OF (IfcEnergyConversionDeviceType);
 *      PredefinedType                  : IfcBoilerTypeEnum;
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcBoilerType extends ALinIfcEnergyConversionDeviceType {

  /**
   * The type-level value is stored separately from the occurrence's predefinedType.
   */
  private ELinIfcBoilerTypeEnum predefinedType;

  public ELinIfcBoilerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBoilerTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBoilerType(this);
  }
}
