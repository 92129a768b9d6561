/*
 * Records the predefined switching device type of an element type as an enum value, which is null
 * until setPredefinedType is called, and dispatches visitors to visitIfcSwitchingDeviceType.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcSwitchingDeviceType extends ALinIfcFlowControllerType {

  private ELinIfcSwitchingDeviceTypeEnum predefinedType;

  public TLinIfcSwitchingDeviceType() {
  }

  public ELinIfcSwitchingDeviceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSwitchingDeviceTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSwitchingDeviceType(this);
  }
}
