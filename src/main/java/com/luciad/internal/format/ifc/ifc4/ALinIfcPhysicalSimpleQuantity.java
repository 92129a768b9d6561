/*
 * Abstract simple quantity that adds one named unit reference to the inherited name, description
 * and relationship sets.
 */
package com.luciad.internal.format.ifc.ifc4;


public abstract class ALinIfcPhysicalSimpleQuantity extends ALinIfcPhysicalQuantity {
  private ALinIfcNamedUnit unit;

  public ALinIfcNamedUnit getUnit() {
    return unit;
  }

  public void setUnit(ALinIfcNamedUnit unit) {
    this.unit = unit;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
