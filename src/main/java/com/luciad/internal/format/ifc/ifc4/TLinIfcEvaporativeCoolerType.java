/*
 * Type-level counterpart of the evaporative cooler, sharing its enum type. The value stays null
 * until set, and accept dispatches to visitIfcEvaporativeCoolerType with this object.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcEvaporativeCoolerType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcEvaporativeCoolerTypeEnum predefinedType;

  public ELinIfcEvaporativeCoolerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcEvaporativeCoolerTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEvaporativeCoolerType(this);
  }
}
