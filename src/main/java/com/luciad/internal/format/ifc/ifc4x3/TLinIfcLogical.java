/*
 * Wraps a nullable Boolean as a simple value and hands itself to the visitor's logical method
 * through accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <code>IfcLogical</code>: a boolean value wrapped so it can be visited and used where its select types are expected.
 */
public class TLinIfcLogical implements ILinIfcSimpleValue {

  /**
   * Boolean, so the field holds true, false or null, and null is also what the no-argument
   * constructor leaves.
   */
  private Boolean value;

  public TLinIfcLogical() {
  }

  public TLinIfcLogical(Boolean value) {
    this.value = value;
  }

  public Boolean getValue() {
    return value;
  }

  public void setValue(Boolean value) {
    this.value = value;
  }

  @Override
  public String toString() {
    //drop common prefix
    return getClass().getSimpleName().substring( 4 ) + "{" + value + "}";
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcLogical(this);
  }
}
