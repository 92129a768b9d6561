/*
 * Wraps one length measure as a quantity; the value stays null until setLengthValue is called, and
 * accept routes visitors to visitIfcQuantityLength.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcQuantityLength extends ALinIfcPhysicalSimpleQuantity {

  private TLinIfcLengthMeasure lengthValue;

  public TLinIfcLengthMeasure getLengthValue() {
    return lengthValue;
  }

  public void setLengthValue(TLinIfcLengthMeasure aLengthValue) {
    lengthValue = aLengthValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcQuantityLength(this);
  }
}
