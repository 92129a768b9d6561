/*
 * Stateless abstract connection relationship; concrete subclasses implement visitor accept.
 */
package com.luciad.internal.format.ifc.ifc4;


public abstract class ALinIfcRelConnects extends ALinIfcRelationship {
  @Override
  public abstract void accept(ILcdModelVisitor aVisitor) ;
}
