/*
 * Energy-conversion device with an evaporative-cooler enum that starts null. Its accept override
 * sends visitors to visitIfcEvaporativeCooler, not the base device method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcEvaporativeCooler extends TLinIfcEnergyConversionDevice {

  private ELinIfcEvaporativeCoolerTypeEnum predefinedType;

  public ELinIfcEvaporativeCoolerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcEvaporativeCoolerTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEvaporativeCooler(this);
  }
}
