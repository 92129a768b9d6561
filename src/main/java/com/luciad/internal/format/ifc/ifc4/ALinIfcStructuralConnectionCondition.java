/*
 * Abstract base whose only state is a name label, null until set; subclasses supply accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcStructuralConnectionCondition extends ALinIfc {

  private TLinIfcLabel name;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
