/*
 * Adds a predefined plate kind to the built element type node and directs visitors to the plate
 * type visit method; the enum is null until it is set.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPlateType extends TLinIfcBuiltElementType {
  private ELinIfcPlateTypeEnum predefinedType;

  public ELinIfcPlateTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPlateTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPlateType(this);
  }
}
