package com.luciad.util.expression;

/**
 * Interface for variable expressions, whose value can be read and set.
 *
 * @param <T> the type of the variable
 */
public interface Variable<T> extends Expression<T> {

  /**
   * Sets the variable value to the specified instance.
   *
   * @param value The new variable value.
   */
  public void setValue(T value);

  /**
   * Gets the current value of the variable expression.
   *
   * @return the current value of the variable expression.
   */
  public T getValue();
}
