/*
 * Abstract presentation item that adds only a label name, inherited by the predefined colour,
 * curve-font and text-font types.
 */
package com.luciad.internal.format.ifc.ifc4;


public abstract class ALinIfcPreDefinedItem extends ALinIfcPresentationItem {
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
