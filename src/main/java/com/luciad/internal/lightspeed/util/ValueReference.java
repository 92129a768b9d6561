package com.luciad.internal.lightspeed.util;

/**
 * Reference to a fixed value; two references are equal when they hold the same instance.
 */
public class ValueReference<T> implements Reference2<T> {

  private final T value;

  public ValueReference(T aValue) {
    value = aValue;
  }

  @Override
  public boolean equals(Object o) {
    // Equality is by identity of the held value, while hashCode uses value.hashCode; equal
    // references therefore always hash alike. A null value makes hashCode throw.
    return this == o || (o instanceof ValueReference && value == ((ValueReference<?>) o).value);
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  @Override
  public T get() {
    return value;
  }
}
