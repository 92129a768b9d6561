/*
 * Abstract predefined item usable as a text font select; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcPreDefinedTextFont extends ALinIfcPreDefinedItem implements ILinIfcTextFontSelect {

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
