/*
 * Abstract base holding a name, a data-origin enum value and a free-text origin label, all null
 * until set.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcSchedulingTime extends ALinIfc {

  private TLinIfcLabel name;
  /**
   * Independent of userDefinedDataOrigin: setting either one neither checks nor clears the other.
   */
  private ELinIfcDataOriginEnum dataOrigin;
  private TLinIfcLabel userDefinedDataOrigin;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public ELinIfcDataOriginEnum getDataOrigin() {
    return dataOrigin;
  }

  public void setDataOrigin(ELinIfcDataOriginEnum aDataOrigin) {
    dataOrigin = aDataOrigin;
  }

  public TLinIfcLabel getUserDefinedDataOrigin() {
    return userDefinedDataOrigin;
  }

  public void setUserDefinedDataOrigin(TLinIfcLabel aUserDefinedDataOrigin) {
    userDefinedDataOrigin = aUserDefinedDataOrigin;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
