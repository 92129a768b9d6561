/*
 * Holds the predefined type of a cooling tower type, on top of the energy-conversion-device-type
 * parent. Through accept, visitors reach their cooling-tower-type method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCoolingTowerType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcCoolingTowerTypeEnum predefinedType;

  public ELinIfcCoolingTowerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCoolingTowerTypeEnum aValue) {
    predefinedType = aValue;
  }
  /**
   * The visitor receives this object through its type-specific method. The predefined type is null
   * until it is set.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcCoolingTowerType(this);
  }
}
