/*
 * Named list of allowed values with a unit. It is the type that an enumerated value's reference
 * points to, and it dispatches to the property-enumeration visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcPropertyEnumeration extends ALinIfcPropertyAbstraction {

  private TLinIfcLabel name;
  /**
   * Being a List, it keeps order and allows duplicates, and the caller's list is stored as the
   * same instance.
   */
  private List<ILinIfcValue> enumerationValues;
  private ILinIfcUnit unit;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  public List<ILinIfcValue> getEnumerationValues() {
    return enumerationValues;
  }

  public void setEnumerationValues(List<ILinIfcValue> enumerationValues) {
    this.enumerationValues = enumerationValues;
  }

  public ILinIfcUnit getUnit() {
    return unit;
  }

  public void setUnit(ILinIfcUnit unit) {
    this.unit = unit;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPropertyEnumeration(this);
  }
}
