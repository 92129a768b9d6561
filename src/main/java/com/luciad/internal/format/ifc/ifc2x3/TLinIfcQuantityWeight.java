/*
 * Wraps one mass measure as a weight quantity; the value stays null until setWeightValue is
 * called, and accept routes visitors to visitIfcQuantityWeight.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcQuantityWeight extends ALinIfcPhysicalSimpleQuantity {

  private TLinIfcMassMeasure weightValue;

  public TLinIfcMassMeasure getWeightValue() {
    return weightValue;
  }

  public void setWeightValue(TLinIfcMassMeasure aWeightValue) {
    weightValue = aWeightValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcQuantityWeight(this);
  }
}
