/*
 * Simple property whose value is an ordered list of values, optionally tied to a property
 * enumeration object through enumerationReference.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcPropertyEnumeratedValue extends ALinIfcSimpleProperty {
  /**
   * A List keeps order and duplicates, and nothing here checks its entries against the values held
   * in enumerationReference.
   */
  private List<ILinIfcValue> enumerationValues;
  private TLinIfcPropertyEnumeration enumerationReference;

  public List<ILinIfcValue> getEnumerationValues() {
    return enumerationValues;
  }

  public void setEnumerationValues(List<ILinIfcValue> enumerationValues) {
    this.enumerationValues = enumerationValues;
  }

  public TLinIfcPropertyEnumeration getEnumerationReference() {
    return enumerationReference;
  }

  public void setEnumerationReference(TLinIfcPropertyEnumeration enumerationReference) {
    this.enumerationReference = enumerationReference;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPropertyEnumeratedValue(this);
  }
}
