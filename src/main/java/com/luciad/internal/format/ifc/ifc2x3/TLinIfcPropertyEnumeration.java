/*
 * Named list of allowed values with an optional unit, used as the target that enumerated-value
 * properties reference. accept calls the enumeration visitor callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

/**
 * <code>IfcPropertyEnumeration =
 *      ENTITY ;
 *             Name                                    : IfcLabel;
 *             EnumerationValues                       : LIST [1:?] OF IfcValue;
 *             Unit                                    : OPTIONAL IfcUnit;
 *      END_ENTITY;
 * </code>
 */
public class TLinIfcPropertyEnumeration extends ALinIfc {

  private TLinIfcLabel name;
  /**
   * Ordered list typed by the value interface, so different kinds of value can share it; the
   * caller's list is kept by reference.
   */
  private List<ILinIfcValue> enumerationValues;
  /**
   * Optional, so null means no unit is attached to these values.
   */
  private ILinIfcUnit unit;

  public TLinIfcPropertyEnumeration() {
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public List<ILinIfcValue> getEnumerationValues() {
    return enumerationValues;
  }

  public void setEnumerationValues(List<ILinIfcValue> aEnumerationValues) {
    enumerationValues = aEnumerationValues;
  }

  public ILinIfcUnit getUnit() {
    return unit;
  }

  public void setUnit(ILinIfcUnit aUnit) {
    unit = aUnit;
  }

  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPropertyEnumeration(this);
  }
}
