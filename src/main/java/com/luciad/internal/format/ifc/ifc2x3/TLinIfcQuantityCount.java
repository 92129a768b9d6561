/*
 * Wraps one count measure as a quantity; the value stays null until setCountValue is called, and
 * accept routes visitors to visitIfcQuantityCount.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcQuantityCount extends ALinIfcPhysicalSimpleQuantity {

  private TLinIfcCountMeasure countValue;

  public TLinIfcCountMeasure getCountValue() {
    return countValue;
  }

  public void setCountValue(TLinIfcCountMeasure aCountValue) {
    countValue = aCountValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcQuantityCount(this);
  }
}
