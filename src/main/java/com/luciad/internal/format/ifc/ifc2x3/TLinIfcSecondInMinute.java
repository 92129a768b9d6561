/*
 * Wraps one nullable Double as an IfcSecondInMinute. Unlike the other time parts, which hold
 * Integer, it holds Double, and with no interface its accept is a standalone call to
 * visitIfcSecondInMinute.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <code>IfcSecondInMinute</code>: a real value wrapped so it can be visited and used where its select types are expected.
 */
public class TLinIfcSecondInMinute {

  private Double value;

  public TLinIfcSecondInMinute() {
  }

  public TLinIfcSecondInMinute(Double value) {
    this.value = value;
  }

  public Double getValue() {
    return value;
  }

  public void setValue(Double value) {
    this.value = value;
  }

  /**
   * Four characters are cut to give IfcSecondInMinute, so 30.5 prints as IfcSecondInMinute{30.5}.
   * No range check is made, so any stored Double prints unchanged.
   */
  @Override
  public String toString() {
    //drop common prefix
    return getClass().getSimpleName().substring( 4 ) + "{" + value + "}";
  }

  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSecondInMinute(this);
  }
}
