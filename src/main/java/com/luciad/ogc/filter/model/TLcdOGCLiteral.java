/*
 * Wraps any value, null included, as an immutable expression; equality and hash follow the value,
 * and the text form is the value's own.
 */
package com.luciad.ogc.filter.model;

/**
 * <p>An OGC expression with a fixed value. Similar to the OGC's <code>ogc:Literal</code> XML
 * element.</p>
 */
public class TLcdOGCLiteral implements ILcdOGCExpression {

  private final Object fValue;

  /**
   * Creates a literal with the given value.
   *
   * @param aValue the value, such as a {@code String} or a {@code Number}.
   */
  public TLcdOGCLiteral(Object aValue) {
    fValue = aValue;
  }

  /**
   * Returns the value of this literal.
   */
  public Object getValue() {
    return fValue;
  }

  @Override
  public boolean equals(Object aObject) {
    return aObject instanceof TLcdOGCLiteral && java.util.Objects.equals(fValue, ((TLcdOGCLiteral) aObject).fValue);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hashCode(fValue);
  }

  @Override
  public String toString() {
    // String.valueOf prints "null" for a null value and, for example, "5" for the Integer 5.
    return String.valueOf(fValue);
  }
}
