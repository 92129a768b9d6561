/*
 * Abstract base for presentation styles, holding only a name label that is null until setName is
 * called.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcPresentationStyle extends ALinIfc {
  private TLinIfcLabel name;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
