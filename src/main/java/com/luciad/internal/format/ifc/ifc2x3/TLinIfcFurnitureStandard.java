/*
 * Adds no state of its own; accept overrides the inherited dispatch so visitors get this object
 * through visitIfcFurnitureStandard.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFurnitureStandard extends ALinIfcControl {

  public TLinIfcFurnitureStandard() {
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFurnitureStandard(this);
  }

}
