/*
 * A subclass of TLinIfcBuiltElementType that adds a predefined type from
 * ELinIfcBuildingElementProxyTypeEnum, the same enum used by TLinIfcBuildingElementProxy, and
 * routes to its own visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcBuildingElementProxyType extends TLinIfcBuiltElementType {

  private ELinIfcBuildingElementProxyTypeEnum predefinedType;

  public ELinIfcBuildingElementProxyTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBuildingElementProxyTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcBuildingElementProxyType(this);
  }
}
