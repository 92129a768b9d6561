/*
 * Simple property whose value is picked from an enumeration. It holds the chosen values as a list
 * and an optional reference to the enumeration that defines the allowed values.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

/**
 * <code>IfcPropertyEnumeratedValue = ENTITY
 *    SUBTYPE OF ( IfcSimpleProperty);
 *             EnumerationValues                       : OPTIONAL LIST [1:?] OF IfcValue;
 *             EnumerationReference                    : OPTIONAL IfcPropertyEnumeration;
 *    END_ENTITY;
 * </code>
 */
public class TLinIfcPropertyEnumeratedValue extends ALinIfcSimpleProperty {

  /**
   * Values are stored as given; nothing checks that they appear in the referenced enumeration's
   * own list.
   */
  private List<ILinIfcValue> enumerationValues;
  /**
   * Held by reference, so if several enumerated values point at one enumeration object, changing
   * that object affects all of them.
   */
  private TLinIfcPropertyEnumeration enumerationReference;

  public TLinIfcPropertyEnumeratedValue() {
  }

  public List<ILinIfcValue> getEnumerationValues() {
    return enumerationValues;
  }

  public void setEnumerationValues(List<ILinIfcValue> aEnumerationValues) {
    enumerationValues = aEnumerationValues;
  }

  public TLinIfcPropertyEnumeration getEnumerationReference() {
    return enumerationReference;
  }

  public void setEnumerationReference(TLinIfcPropertyEnumeration aEnumerationReference) {
    enumerationReference = aEnumerationReference;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPropertyEnumeratedValue(this);
  }
}
