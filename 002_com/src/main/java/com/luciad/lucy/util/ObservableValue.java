/*
 * Wraps one value, which may be null. A change event goes to the listeners only when setObject
 * stores a value that is not equal to the current one.
 */
package com.luciad.lucy.util;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ChangeSource;
import com.luciad.util.ChangeSupport;

import java.util.Objects;

/**
 * Holds a value and notifies change listeners when the value changes.
 */
public final class ObservableValue<T> implements ChangeSource {

  private final ChangeSupport changeSupport = new ChangeSupport();
  private T value;

  public ObservableValue(T aValue) {
    value = aValue;
  }

  public T getObject() {
    return value;
  }

  public void setObject(T aNewValue) {
    // Objects.equals treats two nulls as equal. Setting null over null, or an equal but distinct
    // object, therefore fires nothing and keeps the old reference.
    if (!Objects.equals(value, aNewValue)) {
      value = aNewValue;
      changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  @Override
  public void addChangeListener(ILcdChangeListener aChangeListener) {
    changeSupport.addChangeListener(aChangeListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aChangeListener) {
    changeSupport.removeChangeListener(aChangeListener);
  }
}
