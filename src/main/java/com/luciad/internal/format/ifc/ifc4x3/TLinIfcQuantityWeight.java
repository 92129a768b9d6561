/*
 * Holds a weight value typed as TLinIfcMassMeasure together with a formula label; the two fields
 * are set independently without checks, and accept routes visitors to visitIfcQuantityWeight.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcQuantityWeight.
 */
public class TLinIfcQuantityWeight extends ALinIfcPhysicalSimpleQuantity {

  private TLinIfcMassMeasure weightValue;
  private TLinIfcLabel formula;

  public TLinIfcMassMeasure getWeightValue() {
    return weightValue;
  }

  public void setWeightValue(TLinIfcMassMeasure weightValue) {
    this.weightValue = weightValue;
  }

  public TLinIfcLabel getFormula() {
    return formula;
  }

  public void setFormula(TLinIfcLabel formula) {
    this.formula = formula;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcQuantityWeight(this);
  }
}
