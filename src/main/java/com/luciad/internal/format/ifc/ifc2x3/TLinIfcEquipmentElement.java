/*
 * Adds no fields to its element base; its only behaviour is dispatching visitors to
 * visitIfcEquipmentElement.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcEquipmentElement extends ALinIfcElement {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEquipmentElement(this);
  }
}
