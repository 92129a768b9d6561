/*
 * On every property change it receives, this listener refreshes the panel's settings view from the
 * display settings, passing the update to r.invokeNowOrLater instead of calling it directly.
 */
package com.luciad.lucy.addons.s101;

import com.luciad.gui.TLcdAWTUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class DisplaySettingsChangeListener implements PropertyChangeListener {
  final TLcyS101DisplaySettingsCustomizerPanel panel;

  DisplaySettingsChangeListener(TLcyS101DisplaySettingsCustomizerPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    r.invokeNowOrLater(panel.settingsView::updateUIFromDisplaySettings);
  }
}
