/*
 * Reports each change to the property table through the preferences manager's property change
 * support, with key, old and new value.
 */
package com.luciad.lucy;

import com.luciad.internal.lucy.util.properties.PropertyTable;

/**
 * Subclass of {@link PropertyTable} that informs the tool's preferences manager
 * whenever a property value changes.
 */
class ObservableProperties extends PropertyTable {

  final TLcyPreferencesManager manager;

  ObservableProperties(TLcyPreferencesManager manager) {
    this.manager = manager;
  }

  @Override
  public synchronized Object put(Object key, Object value) {
    Object ret = super.put(key, value);
    // Non-String keys are stored but fire no event.
    if (key instanceof String) {
      manager.propertyChanges.firePropertyChange((String) key, ret, value);
    }
    return ret;
  }

  @Override
  public synchronized Object remove(Object key) {
    Object ret = super.remove(key);
    if (key instanceof String) {
      // A removal is reported as a change to null.
      manager.propertyChanges.firePropertyChange((String) key, ret, null);
    }
    return ret;
  }

  @Override
  public void clear() {
    super.clear();
    // Clearing fires one event with a null name, not one per key.
    manager.propertyChanges.firePropertyChange(null, null, null);
  }
}
