/*
 * Wraps one area measure as a quantity; the value stays null until setAreaValue is called, and
 * accept routes visitors to visitIfcQuantityArea.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcQuantityArea extends ALinIfcPhysicalSimpleQuantity {

  private TLinIfcAreaMeasure areaValue;

  public TLinIfcAreaMeasure getAreaValue() {
    return areaValue;
  }

  public void setAreaValue(TLinIfcAreaMeasure aAreaValue) {
    areaValue = aAreaValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcQuantityArea(this);
  }
}
