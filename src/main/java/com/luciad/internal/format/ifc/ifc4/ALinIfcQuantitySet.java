/*
 * Stateless abstract property set definition for quantities; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;


public abstract class ALinIfcQuantitySet extends ALinIfcPropertySetDefinition {

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
