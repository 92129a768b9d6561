/*
 * Keeps a predefined engine type enum on an energy conversion device type, stored without checks,
 * and sends visitors to visitIfcEngineType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcEngineType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcEngineTypeEnum predefinedType;

  public ELinIfcEngineTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcEngineTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEngineType(this);
  }
}
