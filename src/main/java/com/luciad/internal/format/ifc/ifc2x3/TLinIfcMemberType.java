/*
 * Building element type carrying one predefined type enum, which is null until set, and routing
 * visitors to the member type method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcMemberType extends ALinIfcBuildingElementType {

  private ELinIfcMemberTypeEnum predefinedType;

  public ELinIfcMemberTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcMemberTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcMemberType(this);
  }
}
