/*
 * Abstract base whose only state is a name label; ALinIfcStructuralLoadOrResult builds on it.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcStructuralLoad extends ALinIfc {

  private TLinIfcLabel name;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
