/*
 * Stateless abstract predefined item that also serves as a text-font select.
 */
package com.luciad.internal.format.ifc.ifc4;


public abstract class ALinIfcPreDefinedTextFont extends ALinIfcPreDefinedItem implements ILinIfcTextFontSelect {

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
