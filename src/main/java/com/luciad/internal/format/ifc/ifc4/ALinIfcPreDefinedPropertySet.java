/*
 * Stateless abstract property set definition; concrete subclasses supply the accept method.
 */
package com.luciad.internal.format.ifc.ifc4;


public abstract class ALinIfcPreDefinedPropertySet extends ALinIfcPropertySetDefinition {

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
