/*
 * Relays changes of a toggle's preference to that toggle as an "active" property change and an
 * onActiveChanged call.
 */
package com.luciad.lucy.addons.debug;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PreferenceChangeListener implements PropertyChangeListener {
  final PreferenceToggleAction toggleAction;

  PreferenceChangeListener(PreferenceToggleAction toggleAction) {
    this.toggleAction = toggleAction;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    // Both values are read from the current preference instead of from the event, and the old
    // value is taken as the negation.
    toggleAction.firePropertyChange("active", !toggleAction.isActive(), toggleAction.isActive());
    toggleAction.onActiveChanged(toggleAction.isActive());
  }
}
