/*
 * An energy conversion device that records a predefined burner type from ELinIfcBurnerTypeEnum,
 * which is null until set, and dispatches to the visitor's burner method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcBurner extends TLinIfcEnergyConversionDevice {

  private ELinIfcBurnerTypeEnum predefinedType;

  public ELinIfcBurnerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBurnerTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcBurner(this);
  }
}
