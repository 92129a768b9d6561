/*
 * Gives a flow storage device type the same tank enum as the tank occurrence class, and dispatches
 * to the tank type callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcTankType extends ALinIfcFlowStorageDeviceType {

  private ELinIfcTankTypeEnum predefinedType;

  public ELinIfcTankTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcTankTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcTankType(this);
  }
}
