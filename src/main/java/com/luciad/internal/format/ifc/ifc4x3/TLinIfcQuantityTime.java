/*
 * Keeps a time measure plus a formula label, each null until its setter runs; visitors reach this
 * class through accept, which calls visitIfcQuantityTime with this instance.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcQuantityTime.
 */
public class TLinIfcQuantityTime extends ALinIfcPhysicalSimpleQuantity {

  private TLinIfcTimeMeasure timeValue;
  private TLinIfcLabel formula;

  public TLinIfcTimeMeasure getTimeValue() {
    return timeValue;
  }

  public void setTimeValue(TLinIfcTimeMeasure timeValue) {
    this.timeValue = timeValue;
  }

  public TLinIfcLabel getFormula() {
    return formula;
  }

  public void setFormula(TLinIfcLabel formula) {
    this.formula = formula;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcQuantityTime(this);
  }
}
