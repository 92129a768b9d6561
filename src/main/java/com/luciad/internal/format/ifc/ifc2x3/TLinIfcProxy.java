/*
 * Keeps a proxy product's object type and tag as mutable fields with no validation; accept sends
 * this object to the visitor's visitIfcProxy method for type-specific handling.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcProxy extends ALinIfcProduct {

  private ELinIfcObjectTypeEnum proxyType;
  private TLinIfcLabel tag;

  public ELinIfcObjectTypeEnum getProxyType() {
    return proxyType;
  }

  public void setProxyType(ELinIfcObjectTypeEnum aProxyType) {
    proxyType = aProxyType;
  }

  public TLinIfcLabel getTag() {
    return tag;
  }

  public void setTag(TLinIfcLabel aTag) {
    tag = aTag;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcProxy(this);
  }
}
