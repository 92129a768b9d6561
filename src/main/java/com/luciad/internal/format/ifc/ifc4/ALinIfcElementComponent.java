/*
 * Adds nothing to ALinIfcElement; its concrete subclasses must each implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcElementComponent extends ALinIfcElement {

  public ALinIfcElementComponent() {
    super();
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
