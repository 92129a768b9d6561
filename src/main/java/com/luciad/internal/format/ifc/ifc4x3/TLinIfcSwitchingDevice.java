/*
 * Adds a predefined type enum to the flow controller element. The value stays null until set, and
 * accept routes to the switching device callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSwitchingDevice extends TLinIfcFlowController {

  private ELinIfcSwitchingDeviceTypeEnum predefinedType;

  public ELinIfcSwitchingDeviceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSwitchingDeviceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSwitchingDevice(this);
  }
}
