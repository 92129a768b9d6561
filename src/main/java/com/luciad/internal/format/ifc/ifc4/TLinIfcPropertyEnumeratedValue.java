/*
 * Simple property holding an ordered list of chosen values and a reference to the enumeration they
 * come from, and dispatching to the enumerated-value visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcPropertyEnumeratedValue extends ALinIfcSimpleProperty {

  /**
   * The values are not checked against the referenced enumeration's own value list.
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
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPropertyEnumeratedValue(this);
  }
}
