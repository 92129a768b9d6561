/*
 * Holds the predefined type of a cooled beam type, on top of the energy-conversion-device-type
 * parent. Through accept, visitors reach their cooled-beam-type method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCooledBeamType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcCooledBeamTypeEnum predefinedType;

  public ELinIfcCooledBeamTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCooledBeamTypeEnum aValue) {
    predefinedType = aValue;
  }
  /**
   * The visitor receives this object through its type-specific method. The predefined type is null
   * until it is set.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcCooledBeamType(this);
  }
}
