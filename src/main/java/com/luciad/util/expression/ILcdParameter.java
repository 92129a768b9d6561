package com.luciad.util.expression;

/**
 * Generic, type-safe, expression that can be given a value.
 * @param <T> determines the type of the expression.
 */
public interface ILcdParameter<T> extends ILcdExpression<T> {

  /**
   * Sets the value of this parameter with the given object.
   * @param aObject new value of this parameter.
   */
  void setValue(T aObject);

  /**
   * Gets the current value of this parameter.
   * @return current value of this parameter
   */
  T getValue();
}
