/*
 * Adds no state of its own; accept overrides the inherited dispatch so visitors receive this
 * object through visitIfcFurnishingElement.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFurnishingElement extends ALinIfcElement {

  public TLinIfcFurnishingElement() {
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFurnishingElement(this);
  }

}
