/*
 * Holds one predefined-type enum value for a building-element proxy type and routes visitors to
 * that type's own visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBuildingElementProxyType extends ALinIfcBuildingElementType {

  private ELinIfcBuildingElementProxyTypeEnum fPredefinedType;

  public ELinIfcBuildingElementProxyTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcBuildingElementProxyTypeEnum aValue) {
    fPredefinedType = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Double dispatch: the visitor gets this object through its type-specific overload.
    aVisitor.visitIfcBuildingElementProxyType(this);
  }

}
