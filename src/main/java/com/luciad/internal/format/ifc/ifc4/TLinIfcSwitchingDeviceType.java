/*
 * Stores a predefined type from the same enum as TLinIfcSwitchingDevice and, on accept, sends
 * itself to the visitor's switching-device-type method rather than the device method.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Entity Type
 */
public class TLinIfcSwitchingDeviceType extends ALinIfcFlowControllerType {

  private ELinIfcSwitchingDeviceTypeEnum predefinedType;

  public ELinIfcSwitchingDeviceTypeEnum getPredefinedType() {
    return this.predefinedType;
  }

  public void setPredefinedType(ELinIfcSwitchingDeviceTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSwitchingDeviceType(this);
  }
}
