/*
 * When the user selects the Time of Day button, stores lighting as enabled with type 1. The time
 * and offset are left to the slider and combo listeners.
 */
package com.luciad.internal.lucy.map.lightingpanel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TimeOfDayLightingListener implements ItemListener {
  final LightingSettingsPanel panel;

  TimeOfDayLightingListener(LightingSettingsPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void itemStateChanged(ItemEvent aEvent) {
    if (panel.timeOfDayButton.isSelected() && panel.updating) {
      panel.preferences.putBoolean("lightingEnabled", true);
      panel.preferences.putInt("lightingType", 1);
    }
  }
}
