/*
 * Energy conversion device that holds a condenser predefined type enum, null until set, and
 * reports itself to the visitor's condenser callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCondenser extends TLinIfcEnergyConversionDevice {

  private ELinIfcCondenserTypeEnum predefinedType;

  public ELinIfcCondenserTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCondenserTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCondenser(this);
  }
}
