/*
 * Carries no state of its own and only routes visitors to its own visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcMechanicalFastenerType
    extends TLinIfcFastenerType
{
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcMechanicalFastenerType(this);
  }
}
