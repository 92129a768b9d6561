/*
 * Mutable holder for one entity whose only own field is a predefined-type enum, read and written
 * through plain accessors and handed to visitors through accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcProtectiveDeviceTrippingUnit.
 */
public class TLinIfcProtectiveDeviceTrippingUnit extends TLinIfcDistributionControlElement {

  /**
   * Stays null until setPredefinedType is called, since nothing here gives it a value.
   */
  private ELinIfcProtectiveDeviceTrippingUnitTypeEnum predefinedType;

  public ELinIfcProtectiveDeviceTrippingUnitTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcProtectiveDeviceTrippingUnitTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcProtectiveDeviceTrippingUnit(this);
  }
}
