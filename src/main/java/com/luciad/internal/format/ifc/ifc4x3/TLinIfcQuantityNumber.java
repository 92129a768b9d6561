/*
 * Stores a numeric measure and a formula label side by side; the setters keep the passed
 * references without copying or checking them, and accept dispatches to visitIfcQuantityNumber.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcQuantityNumber.
 */
public class TLinIfcQuantityNumber extends ALinIfcPhysicalSimpleQuantity {

  private TLinIfcNumericMeasure numberValue;
  private TLinIfcLabel formula;

  public TLinIfcNumericMeasure getNumberValue() {
    return numberValue;
  }

  public void setNumberValue(TLinIfcNumericMeasure numberValue) {
    this.numberValue = numberValue;
  }

  public TLinIfcLabel getFormula() {
    return formula;
  }

  public void setFormula(TLinIfcLabel formula) {
    this.formula = formula;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcQuantityNumber(this);
  }
}
