/*
 * Adds no state to its group parent; accept routes visitors to visitIfcCondition.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCondition
  extends TLinIfcGroup
{

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCondition(this);
  }

}
