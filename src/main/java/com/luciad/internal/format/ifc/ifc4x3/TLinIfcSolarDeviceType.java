/*
 * Solar device type that adds a predefined type enum to the energy conversion device type state
 * and routes visitors to the solar device type visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSolarDeviceType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcSolarDeviceTypeEnum predefinedType;

  public ELinIfcSolarDeviceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSolarDeviceTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcSolarDeviceType(this);
  }
}
