/*
 * Stores the predefined type of a protective device type, null until setPredefinedType is called,
 * and lets a visitor handle it through visitIfcProtectiveDeviceType.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcProtectiveDeviceType extends ALinIfcFlowControllerType {

  private ELinIfcProtectiveDeviceTypeEnum predefinedType;

  public ELinIfcProtectiveDeviceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcProtectiveDeviceTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcProtectiveDeviceType(this);
  }
}
