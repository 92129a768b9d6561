/*
 * Adds no state of its own; accept overrides the inherited dispatch so visitors receive this
 * object through visitIfcFurnishingElementType.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFurnishingElementType extends ALinIfcElementType {

  public TLinIfcFurnishingElementType() {
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFurnishingElementType(this);
  }

}
