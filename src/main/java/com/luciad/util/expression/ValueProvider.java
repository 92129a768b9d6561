package com.luciad.util.expression;

/**
 * Provides the value of an expression given an object and a context.
 *
 * @param <T> the type of the value
 */
public interface ValueProvider<T> {

  /**
   * Returns a value given an object and a context.
   *
   * @param object the object for which a value needs to be determined.
   * @param context the context in which the evaluation is done.
   * @return the value
   */
  T getValue(Object object, Object context);

  /**
   * Returns a value given an object, a context and an index. By default, this delegates to
   * {@link #getValue(Object, Object)}.
   *
   * @param object the object for which a value needs to be determined.
   * @param context the context in which the evaluation is done.
   * @param index the index
   * @return the value
   */
  default T getValue(Object object, Object context, int index) {
    // Implementations that ignore the index need only the two-argument form.
    return getValue(object, context);
  }
}
