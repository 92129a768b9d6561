/*
 * Adds no fields of its own and only routes visitors to visitIfcRelAggregates for this
 * decomposition relationship.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelAggregates extends ALinIfcRelDecomposes {

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelAggregates(this);
  }
}
