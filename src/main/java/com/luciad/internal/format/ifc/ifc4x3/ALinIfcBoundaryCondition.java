/*
 * Abstract boundary condition entity that adds only a name label; subclasses implement the visitor
 * dispatch.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcBoundaryCondition extends ALinIfc
{
  private TLinIfcLabel name;

  public TLinIfcLabel getName()
  {
    return name;
  }

  public void setName(TLinIfcLabel name)
  {
    this.name = name;
  }

  public abstract void accept(ILcdModelVisitor visitor);
}
