package com.luciad.internal.format.ifc.ifc4;

/**
 * <p>The information required to control a single phase of a protective device. Two or more may be used in an assembly to give multi-phase control.  </p>
 *
 */
public class TLinIfcProtectiveDeviceTrippingUnit extends TLinIfcDistributionControlElement {

  /**
   * Null until set; shares its enum with TLinIfcProtectiveDeviceTrippingUnitType.
   */
  private ELinIfcProtectiveDeviceTrippingUnitTypeEnum predefinedType;

  public ELinIfcProtectiveDeviceTrippingUnitTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcProtectiveDeviceTrippingUnitTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * Double dispatch to the occurrence-specific visitor method, not the type-object one.
   */
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcProtectiveDeviceTrippingUnit(this);
  }
}
