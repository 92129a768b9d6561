package com.luciad.util.expression;

/**
 * An expression that has the value of its alternatives depending on some conditions.
 * <p/>
 * The same as an {@code Expression} with the exception that you can chain multiple
 * cases in a single expression instance.
 *
 * @param <T> The type of the resulting value
 */
public interface ConditionalExpression<T> extends Expression<T> {

  /**
   * Adds another case to the conditional. The thus created expression
   * is to be used as a fallback case of the added case.
   *
   * @param condition the condition
   * @param result    the result to return when the condition is true
   * @return this builder, chaining multiple builder operations.
   */
  ConditionalExpression<T> whenExpression(Expression<Boolean> condition, Expression<T> result);

  /**
   * Adds another case to the conditional. The thus created expression
   * is to be used as a fallback case of the added case.
   *
   * @param condition the condition
   * @param value     the value to use as result when the condition is true
   * @return this builder, chaining multiple builder operations.
   */
  ConditionalExpression<T> addConstantCase(Expression<Boolean> condition, T value);
}
