/*
 * Abstract presentation style holding one label name, selectable as a style assignment; subclasses
 * implement accept for visitors.
 */
package com.luciad.internal.format.ifc.ifc4;


public abstract class ALinIfcPresentationStyle extends ALinIfc implements ILinIfcStyleAssignmentSelect {
  private TLinIfcLabel name;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);

}
