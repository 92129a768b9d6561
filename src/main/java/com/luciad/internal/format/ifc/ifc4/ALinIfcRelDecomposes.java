/*
 * Stateless abstract decomposition relationship; subclasses provide the accept implementation.
 */
package com.luciad.internal.format.ifc.ifc4;


public abstract class ALinIfcRelDecomposes extends ALinIfcRelationship {

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
