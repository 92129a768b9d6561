/*
 * Abstract base that holds only a name label, which is null until set; subclasses carry the
 * condition data and implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcBoundaryCondition extends ALinIfc {

  private TLinIfcLabel name;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName( TLinIfcLabel name ) {
    this.name = name;
  }

  public abstract void accept( ILcdModelVisitor visitor );
}
