/*
 * Adds no fields to ALinIfcBuildingElement; accept routes visitors to visitIfcPlate.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcPlate extends ALinIfcBuildingElement {

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPlate(this);
  }
}
