/*
 * Extends the element component with a predefined type enum. The enum starts as null, and the
 * setter replaces it wholesale. accept overrides dispatch, so visitors reach the
 * impact-protection-device method instead of a superclass handler.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * The generated implementation of the ifc4x3 IfcImpactProtectionDevice class.
 */
public class TLinIfcImpactProtectionDevice extends ALinIfcElementComponent {

  // Implementation of IfcImpactProtectionDevice

  private ELinIfcImpactProtectionDeviceTypeEnum predefinedType;

  public ELinIfcImpactProtectionDeviceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcImpactProtectionDeviceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcImpactProtectionDevice(this);
  }
}
