/*
 * Extends a flow storage device with a tank predefined type enum, null until set, and is visited
 * through the tank callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcTank extends TLinIfcFlowStorageDevice {

  private ELinIfcTankTypeEnum predefinedType;

  public ELinIfcTankTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcTankTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcTank(this);
  }
}
