/*
 * Keeps an active settable's on/off state as a boolean in a properties object under one key:
 * isActive reads it, setActive writes it, and a listener on that key turns every stored change
 * into an "active" property change followed by a call to onActiveChanged.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Active settable whose state is stored as a boolean in the given properties.
 */
abstract class APreferenceActiveSettable extends ALcyActiveSettable {

  private final ALcyProperties preferences;
  private final String key;


  APreferenceActiveSettable(final ALcyProperties aProperties, final String aKey) {
    preferences = aProperties;
    key = aKey;
    putValue("LuciadMapActionID", aKey);
    // Runs before any subclass constructor body, so subclass fields are still unset during this
    // first call.
    onActiveChanged(isActive());

    preferences.addPropertyChangeListener(key, new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        firePropertyChange("active", !isActive(), isActive());
        onActiveChanged(isActive());
      }
    });
  }

  /**
   * Called initially and whenever the stored state changes.
   */
  protected abstract void onActiveChanged(boolean aActive);

  @Override
  public boolean isActive() {
    return preferences.getBoolean(key, false);
  }

  @Override
  public void setActive(boolean aActive) {
    preferences.putBoolean(key, aActive);
  }
}
