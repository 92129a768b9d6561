/*
 * Mutable holder pairing a count measure with a formula label, both null until set and with no
 * link checked between them; accept sends visitors to visitIfcQuantityCount.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcQuantityCount.
 */
public class TLinIfcQuantityCount extends ALinIfcPhysicalSimpleQuantity {

  private TLinIfcCountMeasure countValue;
  private TLinIfcLabel formula;

  public TLinIfcCountMeasure getCountValue() {
    return countValue;
  }

  public void setCountValue(TLinIfcCountMeasure countValue) {
    this.countValue = countValue;
  }

  public TLinIfcLabel getFormula() {
    return formula;
  }

  public void setFormula(TLinIfcLabel formula) {
    this.formula = formula;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcQuantityCount(this);
  }
}
