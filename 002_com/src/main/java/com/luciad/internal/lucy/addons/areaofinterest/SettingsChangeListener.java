/*
 * Property listener that hands its SettingsView to ALcdWeakPropertyChangeListener and, on every
 * property change, gets it back as owner, casts it and calls applySettings.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class SettingsChangeListener extends ALcdWeakPropertyChangeListener {

  public SettingsChangeListener(SettingsView owner) {
    super(owner);
  }

  protected void onSettingsChanged(SettingsView owner, PropertyChangeEvent event) {
    owner.applySettings();
  }

  protected void propertyChangeImpl(Object owner, PropertyChangeEvent event) {
    onSettingsChanged((SettingsView) owner, event);
  }
}
