/*
 * Mutable pair of a value and a separate validity flag; the no-argument constructor starts with a
 * null value marked invalid.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

public class ValueHolder<T> {

  private T value;
  private boolean valid;

  public ValueHolder() {
  }

  public ValueHolder(T aValue, boolean aValid) {
    value = aValue;
    valid = aValid;
  }

  public T get() {
    return value;
  }

  public void set(T aValue) {
    value = aValue;
  }

  public boolean isValid() {
    return valid;
  }

  public void setValid(boolean aValid) {
    valid = aValid;
  }
}
