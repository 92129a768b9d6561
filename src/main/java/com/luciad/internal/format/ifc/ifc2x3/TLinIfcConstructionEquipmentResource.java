/*
 * Adds no fields to its resource parent; accept routes visitors to
 * visitIfcConstructionEquipmentResource.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcConstructionEquipmentResource
  extends ALinIfcConstructionResource
{

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcConstructionEquipmentResource(this);
  }

}
