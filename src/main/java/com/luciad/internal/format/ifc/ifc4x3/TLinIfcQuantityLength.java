/*
 * Stores a length measure and a formula label as two independent fields, each returned exactly as
 * last set; accept dispatches to visitIfcQuantityLength with this instance.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcQuantityLength.
 */
public class TLinIfcQuantityLength extends ALinIfcPhysicalSimpleQuantity {

  private TLinIfcLengthMeasure lengthValue;
  private TLinIfcLabel formula;

  public TLinIfcLengthMeasure getLengthValue() {
    return lengthValue;
  }

  public void setLengthValue(TLinIfcLengthMeasure lengthValue) {
    this.lengthValue = lengthValue;
  }

  public TLinIfcLabel getFormula() {
    return formula;
  }

  public void setFormula(TLinIfcLabel formula) {
    this.formula = formula;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcQuantityLength(this);
  }
}
