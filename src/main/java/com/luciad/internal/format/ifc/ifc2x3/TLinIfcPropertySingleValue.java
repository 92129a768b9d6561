/*
 * Holds the single value of one property and an optional unit as plain mutable references. Both
 * fields start null and change only through their setters, and accept hands this object to the
 * visitor's visitIfcPropertySingleValue.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcPropertySingleValue extends ALinIfcSimpleProperty {

  private ILinIfcValue nominalValue;
  private ILinIfcUnit unit;

  public ILinIfcValue getNominalValue() {
    return nominalValue;
  }

  public void setNominalValue(ILinIfcValue aNominalValue) {
    nominalValue = aNominalValue;
  }

  public ILinIfcUnit getUnit() {
    return unit;
  }

  public void setUnit(ILinIfcUnit aUnit) {
    unit = aUnit;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPropertySingleValue(this);
  }
}
