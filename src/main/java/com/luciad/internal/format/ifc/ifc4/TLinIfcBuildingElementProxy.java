/*
 * Adds a proxy type enum to a building element and dispatches to visitIfcBuildingElementProxy. The
 * enum starts null until setPredefinedType is called.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBuildingElementProxy extends ALinIfcBuildingElement {

  private ELinIfcBuildingElementProxyTypeEnum predefinedType;

  public ELinIfcBuildingElementProxyTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBuildingElementProxyTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBuildingElementProxy(this);
  }
}
