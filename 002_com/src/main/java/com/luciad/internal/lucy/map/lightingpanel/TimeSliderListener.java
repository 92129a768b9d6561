/*
 * Rebuilds the slider's labels on every value change, including programmatic ones. It stores the
 * new time of day in preferences only when the change does not come from the panel applying
 * preferences.
 */
package com.luciad.internal.lucy.map.lightingpanel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TimeSliderListener implements ChangeListener {
  final LightingSettingsPanel panel;

  TimeSliderListener(LightingSettingsPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void stateChanged(ChangeEvent aEvent) {
    panel.timeSlider.setLabelTable(panel.createTimeLabels(panel.timeSlider.getModel()));

    if (panel.updating) {
      panel.preferences.putInt("lightingTimeOfDay", panel.timeSlider.getModel().getValue());
    }
  }
}
