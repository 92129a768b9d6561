/*
 * Mutable holder pairing an area measure with a formula label; both fields start null and are set
 * and read independently, and accept routes visitors to visitIfcQuantityArea.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcQuantityArea.
 */
public class TLinIfcQuantityArea extends ALinIfcPhysicalSimpleQuantity {

  private TLinIfcAreaMeasure areaValue;
  private TLinIfcLabel formula;

  public TLinIfcAreaMeasure getAreaValue() {
    return areaValue;
  }

  public void setAreaValue(TLinIfcAreaMeasure areaValue) {
    this.areaValue = areaValue;
  }

  public TLinIfcLabel getFormula() {
    return formula;
  }

  public void setFormula(TLinIfcLabel formula) {
    this.formula = formula;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcQuantityArea(this);
  }
}
