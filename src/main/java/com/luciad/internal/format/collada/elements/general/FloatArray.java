/*
 * Stores a double array as a NamedElement value, together with two short attributes, digits and
 * magnitude, which are only stored and returned.
 */
package com.luciad.internal.format.collada.elements.general;

public class FloatArray extends NamedElement<double[]> {
  /**
   * Both shorts stay 0 if their setters are never called, and nothing here applies them to the
   * values.
   */
  private short digits;
  private short magnitude;
  private double[] values;

  public short getDigits() {
    return digits;
  }

  public void setDigits(short aDigits) {
    this.digits = aDigits;
  }

  public short getMagnitude() {
    return magnitude;
  }

  public void setMagnitude(short aMagnitude) {
    this.magnitude = aMagnitude;
  }

  public double[] getValues() {
    return values;
  }

  public void setValues(double[] aValues) {
    this.values = aValues;
  }

  @Override
  public double[] getValue() {
    return getValues();
  }

  @Override
  public void setValue(double[] aValue) {
    setValues(aValue);
  }
}
