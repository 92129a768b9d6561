/*
 * Simple property carrying an ordered list of values and an optional unit. Fields start null, and
 * accept calls the list-value visitor callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

/**
 * <code>IfcPropertyListValue = ENTITY
 *    SUBTYPE OF ( IfcSimpleProperty);
 *             ListValues                              : OPTIONAL LIST [1:?] OF IfcValue;
 *             Unit                                    : OPTIONAL IfcUnit;
 *    END_ENTITY;
 * </code>
 */
public class TLinIfcPropertyListValue extends ALinIfcSimpleProperty {

  /**
   * A List, so the order and any repeated values are kept; null and an empty list are both stored
   * as given.
   */
  private List<ILinIfcValue> listValues;
  private ILinIfcUnit unit;

  public TLinIfcPropertyListValue() {
  }

  public List<ILinIfcValue> getListValues() {
    return listValues;
  }

  public void setListValues(List<ILinIfcValue> aListValues) {
    listValues = aListValues;
  }

  public ILinIfcUnit getUnit() {
    return unit;
  }

  public void setUnit(ILinIfcUnit aUnit) {
    unit = aUnit;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPropertyListValue(this);
  }
}
