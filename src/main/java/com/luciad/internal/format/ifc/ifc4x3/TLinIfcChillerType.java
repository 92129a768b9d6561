/*
 * Keeps a chiller type's predefined type enum on the energy conversion device type base and
 * dispatches visitors to the chiller type callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcChillerType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcChillerTypeEnum predefinedType;

  public ELinIfcChillerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcChillerTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcChillerType(this);
  }
}
