/*
 * Abstract predefined item usable as a defined symbol select; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcPreDefinedSymbol extends ALinIfcPreDefinedItem implements ILinIfcDefinedSymbolSelect {

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
