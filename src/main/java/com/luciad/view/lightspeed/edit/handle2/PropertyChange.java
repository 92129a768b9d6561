/*
 * Records a named property change with its old and new values. The constructor takes the old value
 * before the new one.
 */
package com.luciad.view.lightspeed.edit.handle2;

public class PropertyChange<T> {

  private final String propertyName;
  private final T value;
  private final T oldValue;

  public PropertyChange(String aPropertyName, T aOld, T aNew) {
    propertyName = aPropertyName;
    // The field named value holds the new value returned by getNewValue.
    value = aNew;
    oldValue = aOld;
  }

  public String getPropertyName() {
    return propertyName;
  }

  public T getNewValue() {
    return value;
  }

  public T getOldValue() {
    return oldValue;
  }
}
