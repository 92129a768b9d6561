/*
 * Simple property describing a bounded value: an upper bound, a lower bound, an optional set point
 * and a unit. The fields are independent, so nothing here relates the bounds to each other or to
 * the set point.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPropertyBoundedValue extends ALinIfcSimpleProperty {
  private ILinIfcValue upperBoundValue;
  private ILinIfcValue lowerBoundValue;
  /**
   * One unit field serves all three values, so bounds of 10 and 20 with a set point of 15 all
   * share whatever unit is set here.
   */
  private ILinIfcUnit unit;
  private ILinIfcValue setPointValue;

  public ILinIfcValue getUpperBoundValue() {
    return upperBoundValue;
  }

  public void setUpperBoundValue(ILinIfcValue upperBoundValue) {
    this.upperBoundValue = upperBoundValue;
  }

  public ILinIfcValue getLowerBoundValue() {
    return lowerBoundValue;
  }

  public void setLowerBoundValue(ILinIfcValue lowerBoundValue) {
    this.lowerBoundValue = lowerBoundValue;
  }

  public ILinIfcUnit getUnit() {
    return unit;
  }

  public void setUnit(ILinIfcUnit unit) {
    this.unit = unit;
  }

  public ILinIfcValue getSetPointValue() {
    return setPointValue;
  }

  public void setSetPointValue(ILinIfcValue setPointValue) {
    this.setPointValue = setPointValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPropertyBoundedValue(this);
  }
}
