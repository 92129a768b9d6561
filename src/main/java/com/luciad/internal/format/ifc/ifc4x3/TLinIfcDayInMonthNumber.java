/*
 * Holds a nullable Integer with no range check, so values such as 0 or 40 are accepted; it
 * implements no interface, and its accept calls visitIfcDayInMonthNumber.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <code>IfcDayInMonthNumber</code>: a integer value wrapped so it can be visited and used where its select types are expected.
 */
public class TLinIfcDayInMonthNumber {

  private Integer value;

  public TLinIfcDayInMonthNumber() {
  }

  public TLinIfcDayInMonthNumber(Integer value) {
    this.value = value;
  }

  public Integer getValue() {
    return value;
  }

  public void setValue(Integer value) {
    this.value = value;
  }

  /**
   * A day of 15 prints as IfcDayInMonthNumber{15}.
   */
  @Override
  public String toString() {
    //drop common prefix
    return getClass().getSimpleName().substring( 4 ) + "{" + value + "}";
  }

  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcDayInMonthNumber(this);
  }
}
