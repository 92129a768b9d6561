/*
 * Built element type that shares the pavement element's enum. The setter stores the value as
 * given, and accept routes to the pavement-type visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPavementType extends TLinIfcBuiltElementType {

  private ELinIfcPavementTypeEnum predefinedType;

  public ELinIfcPavementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPavementTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPavementType(this);
  }
}
