/*
 * Stores the same enum type as TLinIfcCoil as its predefined type, null until set, on top of the
 * inherited device type data, and sends visitors to the coil-type callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCoilType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcCoilTypeEnum predefinedType;

  public ELinIfcCoilTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCoilTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCoilType(this);
  }
}
