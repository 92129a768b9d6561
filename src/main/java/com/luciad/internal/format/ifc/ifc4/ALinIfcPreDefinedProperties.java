/*
 * Stateless abstract base for predefined properties; subclasses implement visitor dispatch.
 */
package com.luciad.internal.format.ifc.ifc4;


public abstract class ALinIfcPreDefinedProperties extends ALinIfcPropertyAbstraction {

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
