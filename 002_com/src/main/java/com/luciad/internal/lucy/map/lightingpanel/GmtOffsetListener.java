/*
 * Stores the selected timezone's GMT offset in the lighting preferences whenever the combo
 * selection changes, unless the panel is itself pushing preference values into the widgets.
 */
package com.luciad.internal.lucy.map.lightingpanel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class GmtOffsetListener implements ItemListener {
  final LightingSettingsPanel panel;

  GmtOffsetListener(LightingSettingsPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void itemStateChanged(ItemEvent aEvent) {
    if (panel.updating) {
      panel.preferences.putDouble("lightingGMTOffset", ((TimezoneItem) panel.timezoneCombo.getSelectedItem()).getGmtOffset());
    }
  }
}
