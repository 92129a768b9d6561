/*
 * Holds the predefined type of a cooled beam, which is an energy conversion device. Through
 * accept, visitors reach their cooled-beam method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCooledBeam extends TLinIfcEnergyConversionDevice {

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
    visitor.visitIfcCooledBeam(this);
  }
}
