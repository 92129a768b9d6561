/*
 * Stores a railing's predefined type, which uses the same enum as TLinIfcRailingType, and
 * dispatches visitors to visitIfcRailing.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRailing extends ALinIfcBuildingElement {

  private ELinIfcRailingTypeEnum predefinedType;

  public ELinIfcRailingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcRailingTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRailing(this);
  }
}
