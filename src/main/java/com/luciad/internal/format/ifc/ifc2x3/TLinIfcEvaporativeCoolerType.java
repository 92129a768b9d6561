/*
 * Stores one predefined type enum on top of the energy conversion device type base and sends
 * visitors to visitIfcEvaporativeCoolerType.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcEvaporativeCoolerType extends ALinIfcEnergyConversionDeviceType {

  /**
   * Has no default, so it reads as null until setPredefinedType is called.
   */
  private ELinIfcEvaporativeCoolerTypeEnum predefinedType;

  public ELinIfcEvaporativeCoolerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcEvaporativeCoolerTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEvaporativeCoolerType(this);
  }
}
