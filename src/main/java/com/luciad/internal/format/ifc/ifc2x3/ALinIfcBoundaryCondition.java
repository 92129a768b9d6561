/*
 * Abstract base with only a name label behind a plain getter and setter; subclasses implement
 * accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcBoundaryCondition extends ALinIfc {
  private TLinIfcLabel name;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  public abstract void accept(ILcdModelVisitor visitor);
}
