/*
 * Wraps an array of boxed doubles as a measure value; the array is kept by reference.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Arrays;

public class TLinIfcComplexNumber implements ILinIfcMeasureValue {
  private Double[] value;

  public TLinIfcComplexNumber() {
  }

  public TLinIfcComplexNumber(Double[] aValue) {
    value = aValue;
  }

  public Double[] getValue() {
    return value;
  }

  public void setValue(Double[] aValue) {
    value = aValue;
  }

  @Override
  public String toString() {
    // Drops the first four characters of the simple class name, so the values 1.0 and 2.0 print as
    // IfcComplexNumber{[1.0, 2.0]}, and a null array prints as IfcComplexNumber{null}.
    return this.getClass().getSimpleName().substring(4) + "{" + Arrays.toString(value) + "}";
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcComplexNumber(this);
  }
}
