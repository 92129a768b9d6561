/*
 * Pairs inherited element-type data with one predefined enum value, null until set, and routes
 * visitors to the proxy-type callback rather than a generic one.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcBuildingElementProxyType extends ALinIfcBuildingElementType {

  private ELinIfcBuildingElementProxyTypeEnum predefinedType;


  public ELinIfcBuildingElementProxyTypeEnum getPredefinedType() {
    return predefinedType;
  }


  public void setPredefinedType(ELinIfcBuildingElementProxyTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBuildingElementProxyType(this);
  }
}
