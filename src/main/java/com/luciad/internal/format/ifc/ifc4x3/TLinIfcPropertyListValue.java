/*
 * Simple property holding an ordered list of values that share one unit; accept routes it to
 * visitIfcPropertyListValue.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcPropertyListValue extends ALinIfcSimpleProperty {
  /**
   * The list reference is stored as passed, so later changes to the caller's list show through
   * here.
   */
  private List<ILinIfcValue> listValues;
  private ILinIfcUnit unit;

  public List<ILinIfcValue> getListValues() {
    return listValues;
  }

  public void setListValues(List<ILinIfcValue> listValues) {
    this.listValues = listValues;
  }

  public ILinIfcUnit getUnit() {
    return unit;
  }

  public void setUnit(ILinIfcUnit unit) {
    this.unit = unit;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPropertyListValue(this);
  }
}
