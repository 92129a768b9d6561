/*
 * Stores one cooling-tower-type enum value alongside whatever the parent type holds, and
 * dispatches to visitIfcCoolingTowerType; the value is null until set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCoolingTowerType
  extends ALinIfcEnergyConversionDeviceType
{

  private ELinIfcCoolingTowerTypeEnum predefinedType;

  public ELinIfcCoolingTowerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCoolingTowerTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCoolingTowerType(this);
  }

}
