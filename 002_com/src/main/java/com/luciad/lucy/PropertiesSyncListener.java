/*
 * Mirrors a change made in the manager's property table into its preferences store, or the
 * reverse. It reads the current value by key and deletes the entry on the other side when that
 * value is null.
 */
package com.luciad.lucy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Informs either the {@link TLcyPreferencesManager#properties} table or the
 * {@link TLcyPreferencesManager#preferencesStore} whenever a property value
 * changes in the other.
 */
class PropertiesSyncListener implements PropertyChangeListener {

  final TLcyPreferencesManager manager;

  /**
   * Cleared while writing to the other side, so the change events that this write triggers are
   * ignored instead of bouncing back.
   */
  private boolean syncing;

  PropertiesSyncListener(final TLcyPreferencesManager manager) {
    super();
    this.manager = manager;
    syncing = true;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if (syncing) {
      final String key = event.getPropertyName();
      // Any event not sourced from the properties table is taken to come from the preferences
      // store.
      if (event.getSource() == manager.properties) {
        syncing = false;
        // update preferences store
        final String value = manager.properties.getProperty(key);
        if (value == null) {
          manager.preferencesStore.removeValue(key);
        } else {
          manager.preferencesStore.putValue(key, value);
        }
        syncing = true;
      } else {
        syncing = false;
        // update properties table
        final String value = manager.preferencesStore.getValue(key, null);
        if (value == null) {
          manager.properties.remove(key);
        } else {
          manager.properties.setProperty(key, value);
        }
        syncing = true;
      }
    }
  }
}
