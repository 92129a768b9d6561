/*
 * Adds a profile for the end of the revolution to the revolved solid it inherits.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRevolvedAreaSolidTapered extends TLinIfcRevolvedAreaSolid {

  public TLinIfcProfileDef getEndSweptArea() {
    return endSweptArea;
  }

  public void setEndSweptArea(TLinIfcProfileDef endSweptArea) {
    this.endSweptArea = endSweptArea;
  }

  private TLinIfcProfileDef endSweptArea;

  @Override
  public void accept(ILcdModelVisitor visitor) {
    // Overrides the parent's dispatch so that visitors see the tapered subtype and not the plain
    // revolved solid.
    visitor.visitIfcRevolvedAreaSolidTapered(this);
  }
}
