/*
 * Adds no state; accept routes visitors to their beam-specific callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcBeam extends ALinIfcBuildingElement {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBeam(this);
  }
}
