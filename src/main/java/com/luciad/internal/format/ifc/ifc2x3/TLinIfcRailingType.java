/*
 * Holds the predefined kind for a railing type, sharing its enum with TLinIfcRailing, and routes
 * visitors to visitIfcRailingType rather than to visitIfcRailing.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRailingType extends ALinIfcBuildingElementType {

  private ELinIfcRailingTypeEnum predefinedType;

  public ELinIfcRailingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcRailingTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRailingType(this);
  }
}
