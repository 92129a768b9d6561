/*
 * Simple property with one nominal value and a unit, dispatching to the single-value visit method;
 * both fields are null until set.
 */
package com.luciad.internal.format.ifc.ifc4;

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
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPropertySingleValue(this);
  }
}
