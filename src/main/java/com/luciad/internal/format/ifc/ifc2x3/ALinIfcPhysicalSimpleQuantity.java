/*
 * Abstract simple quantity that adds a reference to one named unit, which is null until setUnit
 * runs.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcPhysicalSimpleQuantity extends ALinIfcPhysicalQuantity {
  private ALinIfcNamedUnit unit;

  public ALinIfcNamedUnit getUnit() {
    return unit;
  }

  public void setUnit(ALinIfcNamedUnit aUnit) {
    unit = aUnit;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
