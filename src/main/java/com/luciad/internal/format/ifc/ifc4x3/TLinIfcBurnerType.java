/*
 * The type-level counterpart of TLinIfcBurner. It shares ELinIfcBurnerTypeEnum, keeps it in a
 * field that starts null, and dispatches to its own visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcBurnerType extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcBurnerTypeEnum predefinedType;

  public ELinIfcBurnerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBurnerTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcBurnerType(this);
  }
}
