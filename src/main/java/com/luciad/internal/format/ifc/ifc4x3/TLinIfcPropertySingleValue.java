/*
 * Simple property holding one nominal value and an optional unit; it is the single-value sibling
 * of the list, bounded, enumerated and table property classes.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPropertySingleValue extends ALinIfcSimpleProperty {
  private ILinIfcValue nominalValue;
  private ILinIfcUnit unit;

  public ILinIfcValue getNominalValue() {
    return nominalValue;
  }

  public void setNominalValue(ILinIfcValue nominalValue) {
    this.nominalValue = nominalValue;
  }

  public ILinIfcUnit getUnit() {
    return unit;
  }

  public void setUnit(ILinIfcUnit unit) {
    this.unit = unit;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPropertySingleValue(this);
  }
}
