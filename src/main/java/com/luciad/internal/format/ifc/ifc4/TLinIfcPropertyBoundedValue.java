/*
 * Simple property holding an upper bound, a lower bound, a set point and a unit, and dispatching
 * to the bounded-value visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcPropertyBoundedValue extends ALinIfcSimpleProperty {

  /**
   * The setters do not compare the bounds or check the set point against them, so a lower bound of
   * 10 with an upper bound of 5 is stored unchanged.
   */
  private ILinIfcValue upperBoundValue;
  private ILinIfcValue lowerBoundValue;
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
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPropertyBoundedValue(this);
  }
}
