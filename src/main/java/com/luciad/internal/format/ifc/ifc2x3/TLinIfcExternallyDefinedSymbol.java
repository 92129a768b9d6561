/*
 * Lets an external reference serve as a defined symbol select value; accept calls
 * visitIfcExternallyDefinedSymbol.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcExternallyDefinedSymbol extends ALinIfcExternalReference
    implements ILinIfcDefinedSymbolSelect {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcExternallyDefinedSymbol(this);
  }
}
