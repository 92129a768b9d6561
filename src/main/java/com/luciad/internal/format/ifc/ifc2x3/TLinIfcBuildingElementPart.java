/*
 * Adds no fields; its only role is choosing the building-element-part visitor callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcBuildingElementPart extends ALinIfcBuildingElementComponent {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBuildingElementPart(this);
  }
}
