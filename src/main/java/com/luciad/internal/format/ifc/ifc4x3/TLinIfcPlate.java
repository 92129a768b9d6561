/*
 * Adds a predefined plate kind to the built element node and directs visitors to the plate visit
 * method; the enum is null until it is set.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPlate extends TLinIfcBuiltElement {
  private ELinIfcPlateTypeEnum predefinedType;

  public ELinIfcPlateTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPlateTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPlate(this);
  }
}
