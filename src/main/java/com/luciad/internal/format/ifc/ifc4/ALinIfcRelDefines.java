/*
 * Stateless abstract defining relationship; subclasses provide the accept implementation.
 */
package com.luciad.internal.format.ifc.ifc4;


public abstract class ALinIfcRelDefines extends ALinIfcRelationship {
  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);

}
