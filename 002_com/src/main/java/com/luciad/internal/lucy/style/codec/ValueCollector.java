package com.luciad.internal.lucy.style.codec;

/**
 * <p>
 * Collects the value in an expression, in order to find out if it's a constant.
 * Should really only be used to check if expressions are constants.
 * </p>
 */
class ValueCollector extends ExpressionVisitorBase {

  /**
   * A second constant in the same expression is rejected, so a non-null result means exactly one
   * constant was found.
   */
  private Object value = null;

  @Override
  public <T> void jA(T value) {
    if (this.value == null) {
      this.value = value;
    } else {
      this.rejectUnexpectedPart();
    }
  }

  public Object getValue() {
    return this.value;
  }
}
