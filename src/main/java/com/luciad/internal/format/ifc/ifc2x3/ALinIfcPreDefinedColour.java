/*
 * Abstract predefined item usable as a colour; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcPreDefinedColour extends ALinIfcPreDefinedItem implements ILinIfcColour {

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
