/*
 * Type-level holder sharing ELinIfcRampTypeEnum with TLinIfcRamp, read and written through plain
 * accessors, with accept dispatching to visitIfcRampType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcRampType.
 */
public class TLinIfcRampType extends TLinIfcBuiltElementType {

  private ELinIfcRampTypeEnum predefinedType;

  public ELinIfcRampTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcRampTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRampType(this);
  }
}
