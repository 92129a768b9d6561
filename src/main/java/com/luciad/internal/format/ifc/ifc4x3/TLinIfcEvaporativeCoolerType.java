/*
 * Keeps a predefined evaporative cooler type enum on an energy conversion device type; the setter
 * accepts null, and accept sends visitors to visitIfcEvaporativeCoolerType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcEvaporativeCoolerType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcEvaporativeCoolerTypeEnum predefinedType;

  public ELinIfcEvaporativeCoolerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcEvaporativeCoolerTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEvaporativeCoolerType(this);
  }
}
