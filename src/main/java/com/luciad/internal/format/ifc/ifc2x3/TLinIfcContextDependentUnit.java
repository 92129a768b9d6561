/*
 * Extends ALinIfcNamedUnit with its own label field, which starts null, and dispatches to
 * visitIfcContextDependentUnit.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcContextDependentUnit
  extends ALinIfcNamedUnit
{

  private TLinIfcLabel name;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcContextDependentUnit(this);
  }

}
