/*
 * Holds the predefined type enum for a shared tripping-unit type object. Its accept method hands
 * the object to the visitor's method for this exact class, so visitors can tell it apart from the
 * tripping-unit occurrence class.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * <p>The IfcProtectiveDeviceTrippingUnitType defines commonly shared information for occurrences of IfcProtectiveDeviceTrippingUnit.</p>
 *
 */
public class TLinIfcProtectiveDeviceTrippingUnitType extends ALinIfcDistributionControlElementType {

  private ELinIfcProtectiveDeviceTrippingUnitTypeEnum predefinedType;

  public ELinIfcProtectiveDeviceTrippingUnitTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcProtectiveDeviceTrippingUnitTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * The visitor picks its handling from this call, so a subclass must override accept to reach a
   * different visitor method.
   */
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcProtectiveDeviceTrippingUnitType(this);
  }
}
