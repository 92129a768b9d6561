/*
 * Holds a switching device's predefined type and, on accept, passes itself to the visitor's
 * switching-device method so visitors handle it apart from other flow controllers.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Entity Type
 */
public class TLinIfcSwitchingDevice extends TLinIfcFlowController {

  private ELinIfcSwitchingDeviceTypeEnum predefinedType;

  public ELinIfcSwitchingDeviceTypeEnum getPredefinedType() {
    return this.predefinedType;
  }

  public void setPredefinedType(ELinIfcSwitchingDeviceTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSwitchingDevice(this);
  }
}
