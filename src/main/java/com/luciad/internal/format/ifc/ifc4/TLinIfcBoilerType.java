/*
 * Adds a boiler type enum to an energy conversion device type, stored by its setter and read back
 * unchanged by its getter.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBoilerType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcBoilerTypeEnum predefinedType;

  public ELinIfcBoilerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBoilerTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBoilerType(this);
  }
}
