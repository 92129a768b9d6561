/*
 * Uses the same enum type as the impact protection device class, but extends the abstract element
 * component type. The enum is stored as given, and accept routes visitors to the
 * impact-protection-device-type method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * The generated implementation of the ifc4x3 IfcImpactProtectionDeviceType class.
 */
public class TLinIfcImpactProtectionDeviceType extends ALinIfcElementComponentType {

  // Implementation of IfcImpactProtectionDeviceType

  private ELinIfcImpactProtectionDeviceTypeEnum predefinedType;

  public ELinIfcImpactProtectionDeviceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcImpactProtectionDeviceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcImpactProtectionDeviceType(this);
  }
}
