/*
 * Carries no fields of its own and only routes visitors to the loop visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcLoop
    extends ALinIfcTopologicalRepresentationItem
{
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcLoop(this);
  }
}
