/*
 * Energy conversion device type that shares the condenser enum type with TLinIfcCondenser; the
 * value is null until set, and accept calls the condenser-type callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCondenserType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcCondenserTypeEnum predefinedType;

  public ELinIfcCondenserTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCondenserTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCondenserType(this);
  }
}
