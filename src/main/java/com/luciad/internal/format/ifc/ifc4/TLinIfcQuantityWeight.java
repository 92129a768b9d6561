package com.luciad.internal.format.ifc.ifc4;

/**
 * <p>The quantity value may result from a direct measurement of a property (for example, through the use of a weighing bridge), or it may result from a calculation based on direct measurements of other properties (for example, the total weight of a beam based on the weight per meter length and the beam length).</p>
 *
 */

public class TLinIfcQuantityWeight extends ALinIfcPhysicalSimpleQuantity {

  /**
   * Mass measure; a beam of 50 per metre over 6 metres gives 50*6 = 300.
   */
  private TLinIfcMassMeasure weightValue;
  /**
   * Label describing the calculation; stored only, not evaluated.
   */
  private TLinIfcLabel formula;

  public TLinIfcMassMeasure getWeightValue() {
    return weightValue;
  }

  public void setWeightValue(TLinIfcMassMeasure aWeightValue) {
    weightValue = aWeightValue;
  }

  public TLinIfcLabel getFormula() {
    return formula;
  }

  public void setFormula(TLinIfcLabel aFormula) {
    formula = aFormula;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcQuantityWeight(this);
  }
}
