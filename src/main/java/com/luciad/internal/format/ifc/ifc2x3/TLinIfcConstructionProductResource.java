/*
 * Adds no fields of its own; accept routes visitors to visitIfcConstructionProductResource.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcConstructionProductResource
  extends ALinIfcConstructionResource
{

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcConstructionProductResource(this);
  }

}
