/*
 * Has no fields of its own; accept only routes visitors to visitIfcRampFlight.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRampFlight extends ALinIfcBuildingElement {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRampFlight(this);
  }
}
