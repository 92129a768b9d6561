/*
 * Stores one cooled-beam-type enum value alongside whatever the parent type holds, and dispatches
 * to visitIfcCooledBeamType; the value is null until set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCooledBeamType
  extends ALinIfcEnergyConversionDeviceType
{

  private ELinIfcCooledBeamTypeEnum predefinedType;

  public ELinIfcCooledBeamTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCooledBeamTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCooledBeamType(this);
  }

}
