/*
 * Keeps property values in a map and fires a PropertyChangeEvent each time one is put. A stored
 * null is recorded as the NULL_VALUE sentinel, so a key explicitly set to null can be told apart
 * from a key with no entry. For a key with no entry, getValue falls back to the subclass's
 * computeValue without storing the result. WeakPropertyListener reads and clears this map
 * directly.
 */
package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

abstract class AbstractPropertyStore {

  /**
   * A unique marker that stands for a stored null, since a null from the HashMap means the key has
   * no entry.
   */
  static final Object NULL_VALUE = new Object();

  final PropertyChangeSupport changeSupport;
  final Map<String, Object> values;

  public AbstractPropertyStore() {
    changeSupport = new PropertyChangeSupport(this);
    values = new HashMap<String, Object>();
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  public Object getValue(String key) {
    if (isCached(key)) {
      Object result = values.get(key);
      if (result != null) {
        return result == NULL_VALUE ? null : result;
      } else {
        // The computed value is returned but not stored, so each call for that key recomputes it.
        return computeValue(key);
      }
    } else {
      return computeValue(key);
    }
  }

  protected abstract Object computeValue(String key);

  protected abstract void storeValue(String key, Object value);

  private boolean isCached(String key) {
    return true;
  }

  public void putValue(String key, Object value) {
    if (isCached(key)) {
      // The old value is read through getValue, so it may come from computeValue if the key has no
      // entry yet.
      Object oldValue = getValue(key);
      Object newValue = value == null ? NULL_VALUE : value;
      values.put(key, newValue);
      // The event carries the caller's raw value, not the sentinel. PropertyChangeSupport fires
      // nothing when the old and new values are equal and non-null.
      changeSupport.firePropertyChange(key, oldValue, value);
    } else {
      storeValue(key, value);
    }
  }
}
