/*
 * Specialises an energy conversion device type with a predefined tube bundle enum, null until set,
 * and calls the visitor's tube-bundle method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcTubeBundleType
    extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcTubeBundleTypeEnum predefinedType;

  public ELinIfcTubeBundleTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcTubeBundleTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcTubeBundleType(this);
  }
}
