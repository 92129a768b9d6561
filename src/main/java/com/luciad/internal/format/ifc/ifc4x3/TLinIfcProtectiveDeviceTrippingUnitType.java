/*
 * Type-level counterpart of TLinIfcProtectiveDeviceTrippingUnit: it stores the same
 * ELinIfcProtectiveDeviceTrippingUnitTypeEnum through plain accessors but sends visitors to its
 * own visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcProtectiveDeviceTrippingUnitType.
 */
public class TLinIfcProtectiveDeviceTrippingUnitType extends ALinIfcDistributionControlElementType {

  private ELinIfcProtectiveDeviceTrippingUnitTypeEnum predefinedType;

  public ELinIfcProtectiveDeviceTrippingUnitTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcProtectiveDeviceTrippingUnitTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Calls the Type-specific visit method, so visitors can tell this class apart from the
    // occurrence class.
    aVisitor.visitIfcProtectiveDeviceTrippingUnitType(this);
  }
}
