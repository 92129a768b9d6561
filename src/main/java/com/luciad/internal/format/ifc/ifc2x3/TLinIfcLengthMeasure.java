/*
 * Holds one Double that can serve as a measure value or a size choice; both uses share the same
 * field and the same visitIfcLengthMeasure dispatch.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <code>IfcLengthMeasure</code>: a real value wrapped so it can be visited and used where its select types are expected.
 */
public class TLinIfcLengthMeasure implements ILinIfcMeasureValue, ILinIfcSizeSelect {

  private Double value;

  public TLinIfcLengthMeasure() {
  }

  public TLinIfcLengthMeasure(Double value) {
    this.value = value;
  }

  public Double getValue() {
    return value;
  }

  public void setValue(Double value) {
    this.value = value;
  }

  /**
   * A length of 2.5 prints as IfcLengthMeasure{2.5}.
   */
  @Override
  public String toString() {
    //drop common prefix
    return getClass().getSimpleName().substring( 4 ) + "{" + value + "}";
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcLengthMeasure(this);
  }
}
