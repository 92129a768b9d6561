/*
 * When the user selects the No Lighting button, stores lighting as disabled; the type, time and
 * offset preferences keep their values.
 */
package com.luciad.internal.lucy.map.lightingpanel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class NoLightingListener implements ItemListener {
  final LightingSettingsPanel panel;

  NoLightingListener(LightingSettingsPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void itemStateChanged(ItemEvent aEvent) {
    if (panel.noLightingButton.isSelected() && panel.updating) {
      panel.preferences.putBoolean("lightingEnabled", false);
    }
  }
}
