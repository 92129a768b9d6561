/*
 * Adds no fields to its control base and only dispatches visitors to visitIfcEquipmentStandard.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcEquipmentStandard extends ALinIfcControl {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEquipmentStandard(this);
  }
}
