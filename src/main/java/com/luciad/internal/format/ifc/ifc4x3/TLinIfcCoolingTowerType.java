/*
 * Type-level record using the same ELinIfcCoolingTowerTypeEnum as TLinIfcCoolingTower; the value
 * starts null, and accept hands this object to the visitor's cooling-tower-type method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCoolingTowerType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcCoolingTowerTypeEnum predefinedType;

  public ELinIfcCoolingTowerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCoolingTowerTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCoolingTowerType(this);
  }
}
