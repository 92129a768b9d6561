/*
 * When the user selects the Automatic button, stores lighting as enabled with type 0. It also
 * copies the current slider time and the selected timezone offset into the preferences. Nothing is
 * written while the panel is applying preferences to its widgets, which is when updating is false.
 */
package com.luciad.internal.lucy.map.lightingpanel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AutomaticLightingListener implements ItemListener {
  final LightingSettingsPanel panel;

  AutomaticLightingListener(LightingSettingsPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void itemStateChanged(ItemEvent aEvent) {
    if (panel.automaticButton.isSelected() && panel.updating) {
      panel.preferences.putBoolean("lightingEnabled", true);
      panel.preferences.putInt("lightingType", 0);
      panel.preferences.putInt("lightingTimeOfDay", panel.timeSlider.getModel().getValue());
      panel.preferences.putDouble("lightingGMTOffset", ((TimezoneItem) panel.timezoneCombo.getSelectedItem()).getGmtOffset());
    }
  }
}
