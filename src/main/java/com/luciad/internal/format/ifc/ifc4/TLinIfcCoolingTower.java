/*
 * Holds the predefined type of a cooling tower, which is an energy conversion device. Through
 * accept, visitors reach their cooling-tower method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCoolingTower extends TLinIfcEnergyConversionDevice {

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
    visitor.visitIfcCoolingTower(this);
  }
}
