/*
 * Wraps a complex number's parts in a Double array, held by reference and not copied, as a measure
 * value.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Arrays;

public class TLinIfcComplexNumber implements ILinIfcMeasureValue {
  private Double[] value;

  public TLinIfcComplexNumber() {
  }

  public TLinIfcComplexNumber( Double[] value ) {
    this.value = value;
  }

  public Double[] getValue() {
    return value;
  }

  public void setValue( Double[] value ) {
    this.value = value;
  }

  @Override
  public String toString() {
    // Drops the first four characters of the runtime simple name, so a value of {1.0, 2.0} prints
    // as IfcComplexNumber{[1.0, 2.0]} and a null array prints as IfcComplexNumber{null}.
    return getClass().getSimpleName().substring( 4 ) + "{" + Arrays.toString( value ) + "}";
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcComplexNumber( this );
  }
}
