/*
 * Wraps one nullable Integer as a simple value; accept hands the wrapper to the visitor's
 * integer-specific method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <code>IfcInteger</code>: a integer value wrapped so it can be visited and used where its select types are expected.
 */
public class TLinIfcInteger implements ILinIfcSimpleValue {

  private Integer value;

  public TLinIfcInteger() {
  }

  public TLinIfcInteger(Integer value) {
    this.value = value;
  }

  public Integer getValue() {
    return value;
  }

  public void setValue(Integer value) {
    this.value = value;
  }

  /**
   * Example: new TLinIfcInteger(7) prints "IfcInteger{7}", because the first four characters of
   * the simple class name are dropped.
   */
  @Override
  public String toString() {
    //drop common prefix
    return getClass().getSimpleName().substring( 4 ) + "{" + value + "}";
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcInteger(this);
  }
}
