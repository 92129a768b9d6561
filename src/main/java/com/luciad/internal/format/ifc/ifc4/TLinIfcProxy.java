package com.luciad.internal.format.ifc.ifc4;

/**
 * <p>This object can be especially prepared for maintaining information owned by external applications.</p>
 *
 */
public class TLinIfcProxy extends ALinIfcProduct {

  /**
   * Null until set; tag is independent of it and may be set alone.
   */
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

  /**
   * Hands this proxy to its dedicated visitor method.
   */
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcProxy(this);
  }
}
