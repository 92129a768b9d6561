/*
 * Type-level counterpart using ELinIfcCoveringTypeEnum like TLinIfcCovering; the value is null
 * until set, and accept routes visitors to visitIfcCoveringType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCoveringType extends TLinIfcBuiltElementType {

  private ELinIfcCoveringTypeEnum predefinedType;

  public ELinIfcCoveringTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCoveringTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCoveringType(this);
  }
}
