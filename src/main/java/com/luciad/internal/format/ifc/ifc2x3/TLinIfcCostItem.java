/*
 * Adds no state to its control parent; accept calls visitIfcCostItem.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCostItem
  extends ALinIfcControl
{

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCostItem(this);
  }

}
