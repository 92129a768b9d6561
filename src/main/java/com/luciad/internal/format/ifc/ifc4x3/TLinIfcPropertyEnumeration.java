/*
 * Named list of values with an optional unit, which enumerated-value properties can reference
 * through their enumerationReference field.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcPropertyEnumeration extends ALinIfcPropertyAbstraction {
  private TLinIfcLabel name;
  /**
   * Held as a List, so order and repeated entries stay as given; the setter stores the caller's
   * list itself.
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
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPropertyEnumeration(this);
  }
}
