package com.luciad.internal.format.ifc.ifc4x3;

/**
 * STEP
 * <pre>
 * ENTITY IfcBoiler
 *  SUBTYPE OF (IfcEnergyConversionDevice);
 *      PredefinedType                  : IfcBoilerTypeEnum;
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcBoiler extends TLinIfcEnergyConversionDevice {

  /**
   * Both the occurrence and TLinIfcBoilerType use ELinIfcBoilerTypeEnum, but each keeps its own
   * field.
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
    aVisitor.visitIfcBoiler(this);
  }
}
