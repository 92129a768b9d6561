/*
 * Pairs a flow controller type with the same predefined type enum used by the switching device
 * occurrence class, and dispatches to its own visitor callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSwitchingDeviceType extends ALinIfcFlowControllerType {

  private ELinIfcSwitchingDeviceTypeEnum predefinedType;

  public ELinIfcSwitchingDeviceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSwitchingDeviceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSwitchingDeviceType(this);
  }
}
