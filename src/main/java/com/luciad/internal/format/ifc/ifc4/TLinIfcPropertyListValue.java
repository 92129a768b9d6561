/*
 * Simple property holding an ordered list of values with a single unit for all of them, and
 * dispatching to the list-value visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcPropertyListValue extends ALinIfcSimpleProperty {

  /**
   * Stored by reference, so edits made through the getter change this property.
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
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPropertyListValue(this);
  }
}
