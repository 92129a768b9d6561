package com.luciad.internal.format.ifc.ifc4;

/**
 * <p>The quantity value may result from a direct measurement of a property (for example, through the use of a microwave distance meter) or it may result from a calculation based on direct measurements of other properties.</p>
 *
 */

public class TLinIfcQuantityLength extends ALinIfcPhysicalSimpleQuantity {

  /**
   * Null until set; the field's type, not this class, carries the measure.
   */
  private TLinIfcLengthMeasure lengthValue;
  /**
   * Label describing a calculation, if any; it is stored, not evaluated.
   */
  private TLinIfcLabel formula;

  public TLinIfcLengthMeasure getLengthValue() {
    return lengthValue;
  }

  public void setLengthValue(TLinIfcLengthMeasure aLengthValue) {
    lengthValue = aLengthValue;
  }

  public TLinIfcLabel getFormula() {
    return formula;
  }

  public void setFormula(TLinIfcLabel aFormula) {
    formula = aFormula;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcQuantityLength(this);
  }
}
