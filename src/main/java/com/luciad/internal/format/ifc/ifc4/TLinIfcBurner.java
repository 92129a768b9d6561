/*
 * Keeps one burner predefined-type enum, null until set, and hands itself to the visitor's burner
 * overload when accept is called.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBurner extends TLinIfcEnergyConversionDevice {

  private ELinIfcBurnerTypeEnum fPredefinedType;

  public ELinIfcBurnerTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcBurnerTypeEnum aValue) {
    fPredefinedType = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBurner(this);
  }

}
