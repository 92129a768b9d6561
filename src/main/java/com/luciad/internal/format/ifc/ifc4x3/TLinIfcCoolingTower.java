/*
 * Stores a cooling tower's predefined type, null until the setter runs; accept dispatches to
 * visitIfcCoolingTower so visitors receive this concrete class rather than its parent.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCoolingTower extends TLinIfcEnergyConversionDevice {

  private ELinIfcCoolingTowerTypeEnum predefinedType;

  public ELinIfcCoolingTowerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCoolingTowerTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCoolingTower(this);
  }
}
