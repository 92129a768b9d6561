/*
 * Abstract base holding just a name label, with visitor dispatch left to subclasses.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Models the IFC entity: <code>IfcStructuralConnectionCondition</code>
 */
public abstract class ALinIfcStructuralConnectionCondition
    extends ALinIfc {

  /**
   * Null until setName is called.
   */
  private TLinIfcLabel name;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
