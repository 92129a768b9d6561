package com.luciad.util.expression;

import com.luciad.internal.util.expression.AbstractExpression;

/**
 * Implementation of generic expressions where evaluation is done by the value function.
 *
 * @param <T> the type to which this expression evaluates
 */
class FunctionExpression<T> extends AbstractExpression<T> {

  private final ValueProvider<T> function;

  /**
   * Constructor.
   *
   * @param text     textual representation of this expression
   * @param type     expression type
   * @param function the value function used to evaluate this expression
   */
  public FunctionExpression(String text, Class<T> type, ValueProvider<T> function) {
    super(text, type);
    this.function = function;
  }

  public T getValue(Object object, Object context) {
    return function.getValue(object, context);
  }

  /**
   * Forwards the index so providers that override the indexed form are used; otherwise the default
   * drops it.
   */
  public T getValue(Object object, Object context, int index) {
    return function.getValue(object, context, index);
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    FunctionExpression that = (FunctionExpression) o;
    // Equality depends only on the provider; text and type passed to the superclass are not
    // compared.
    return function != null ? function.equals(that.function) : that.function == null;
  }

  public int hashCode() {
    return function != null ? function.hashCode() : 0;
  }
}
