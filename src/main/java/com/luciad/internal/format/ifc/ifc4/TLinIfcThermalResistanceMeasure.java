/*
 * Wraps one Double, null until set, and hands itself to visitIfcThermalResistanceMeasure when
 * accept is called.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * <code>IfcThermalResistanceMeasure</code>: a real value wrapped so it can be visited and used where its select types are expected.
 */
public class TLinIfcThermalResistanceMeasure implements ILinIfcDerivedMeasureValue {

  private Double value;

  public TLinIfcThermalResistanceMeasure() {
  }

  public TLinIfcThermalResistanceMeasure(Double value) {
    this.value = value;
  }

  public Double getValue() {
    return value;
  }

  public void setValue(Double value) {
    this.value = value;
  }

  /**
   * Concatenation uses Double's text form, so 2.0 appears as IfcThermalResistanceMeasure{2.0},
   * with no unit attached.
   */
  @Override
  public String toString() {
    //drop common prefix
    return getClass().getSimpleName().substring( 4 ) + "{" + value + "}";
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcThermalResistanceMeasure(this);
  }
}
