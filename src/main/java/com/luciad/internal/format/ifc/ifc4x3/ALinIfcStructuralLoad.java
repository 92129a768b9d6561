package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENTITY IfcStructuralLoad
 * Explicit attribute:
 *   Name : IfcLabel
 */
public abstract class ALinIfcStructuralLoad extends ALinIfc {
  /**
   * Required label in the schema, but nothing here checks it, so it may be null until a reader
   * sets it.
   */
  private TLinIfcLabel name;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
