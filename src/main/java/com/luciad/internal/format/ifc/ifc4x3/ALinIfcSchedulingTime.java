/*
 * Abstract scheduling-time node with a name, a data-origin enum value and a free label for
 * user-defined origins. Accessors pass values through unchanged, and subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Models the IFC entity: <code>IfcSchedulingTime</code>
 */
public abstract class ALinIfcSchedulingTime
    extends ALinIfc {

  private TLinIfcLabel name;
  private ELinIfcDataOriginEnum dataOrigin;
  /**
   * Set independently of dataOrigin, and the setters do not check that the two agree.
   */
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
