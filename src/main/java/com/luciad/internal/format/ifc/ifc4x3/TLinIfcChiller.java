/*
 * Attaches a chiller predefined type to the energy conversion device base and sends visitors to
 * the chiller callback, passing this object.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcChiller extends TLinIfcEnergyConversionDevice {

  private ELinIfcChillerTypeEnum predefinedType;

  public ELinIfcChillerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcChillerTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcChiller(this);
  }
}
