/*
 * Records the predefined tank type of a flow storage device type as an enum value, null until set,
 * and dispatches visitors to visitIfcTankType.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcTankType extends ALinIfcFlowStorageDeviceType {

  private ELinIfcTankTypeEnum predefinedType;

  public TLinIfcTankType() {
  }

  public ELinIfcTankTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcTankTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTankType(this);
  }
}
