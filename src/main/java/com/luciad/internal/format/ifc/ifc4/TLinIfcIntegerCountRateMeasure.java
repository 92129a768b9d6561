/*
 * Holds an Integer rather than a Double, although it sits under the same derived measure interface
 * as the real-valued measures, so callers reading getValue get an Integer.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * <code>IfcIntegerCountRateMeasure</code>: a integer value wrapped so it can be visited and used where its select types are expected.
 */
public class TLinIfcIntegerCountRateMeasure implements ILinIfcDerivedMeasureValue {

  private Integer value;

  public TLinIfcIntegerCountRateMeasure() {
  }

  public TLinIfcIntegerCountRateMeasure(Integer value) {
    this.value = value;
  }

  public Integer getValue() {
    return value;
  }

  public void setValue(Integer value) {
    this.value = value;
  }

  /**
   * For 60 the output is "IfcIntegerCountRateMeasure{60}"; null prints "{null}".
   */
  @Override
  public String toString() {
    //drop common prefix
    return getClass().getSimpleName().substring( 4 ) + "{" + value + "}";
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcIntegerCountRateMeasure(this);
  }
}
