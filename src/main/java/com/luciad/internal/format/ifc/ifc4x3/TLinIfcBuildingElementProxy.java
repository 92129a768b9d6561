/*
 * A subclass of TLinIfcBuiltElement that adds a predefined type from
 * ELinIfcBuildingElementProxyTypeEnum. It overrides accept, so visitors reach the proxy method
 * rather than the built-element one.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcBuildingElementProxy extends TLinIfcBuiltElement {

  private ELinIfcBuildingElementProxyTypeEnum predefinedType;

  public ELinIfcBuildingElementProxyTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBuildingElementProxyTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcBuildingElementProxy(this);
  }
}
