/*
 * Burner type carrying a single predefined-type enum that the setter stores unchecked; accept
 * sends it to the visitor's burner-type method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBurnerType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcBurnerTypeEnum fPredefinedType;

  public ELinIfcBurnerTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcBurnerTypeEnum aValue) {
    fPredefinedType = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBurnerType(this);
  }

}
