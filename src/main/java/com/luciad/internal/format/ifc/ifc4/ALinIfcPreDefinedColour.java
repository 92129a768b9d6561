/*
 * Stateless abstract predefined item that can also serve as a colour.
 */
package com.luciad.internal.format.ifc.ifc4;


public abstract class ALinIfcPreDefinedColour extends ALinIfcPreDefinedItem implements ILinIfcColour {

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
