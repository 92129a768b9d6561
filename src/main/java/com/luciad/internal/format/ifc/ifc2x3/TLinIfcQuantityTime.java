/*
 * Wraps one time measure as a quantity; the value stays null until setTimeValue is called, and
 * accept routes visitors to visitIfcQuantityTime.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcQuantityTime extends ALinIfcPhysicalSimpleQuantity {

  private TLinIfcTimeMeasure timeValue;

  public TLinIfcTimeMeasure getTimeValue() {
    return timeValue;
  }

  public void setTimeValue(TLinIfcTimeMeasure aTimeValue) {
    timeValue = aTimeValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcQuantityTime(this);
  }
}
