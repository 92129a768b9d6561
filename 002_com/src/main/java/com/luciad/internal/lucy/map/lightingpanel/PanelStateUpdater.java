/*
 * Applies one snapshot of lighting preferences to the panel's widgets, as scheduled by
 * refreshFromPreferences. It clears the panel's updating flag first and sets it again at the end.
 * While the flag is clear, the widget listeners ignore the button selections, combo change and
 * slider value set here instead of writing them back to preferences.
 */
package com.luciad.internal.lucy.map.lightingpanel;

class PanelStateUpdater implements Runnable {
  final LightingSettingsPanel panel;
  final boolean enabled;
  final int lightingType;
  final TimezoneItem timezone;
  final int timeOfDay;

  PanelStateUpdater(LightingSettingsPanel aPanel, boolean aEnabled, int aLightingType, TimezoneItem aTimezone, int aTimeOfDay) {
    panel = aPanel;
    enabled = aEnabled;
    lightingType = aLightingType;
    timezone = aTimezone;
    timeOfDay = aTimeOfDay;
  }

  @Override
  public void run() {
    panel.updating = false;

    if (enabled) {
      // Type 1 is time of day, whose slider and combo follow the panel's own enabled state. Any
      // other type is shown as automatic, with both controls disabled.
      if (lightingType == 1) {
        panel.timeSlider.setEnabled(panel.isEnabled());
        panel.timezoneCombo.setEnabled(panel.isEnabled());
        panel.timeOfDayButton.setSelected(true);
        panel.automaticButton.setSelected(false);
        panel.noLightingButton.setSelected(false);
      } else {
        panel.timeSlider.setEnabled(false);
        panel.timezoneCombo.setEnabled(false);
        panel.automaticButton.setSelected(true);
        panel.timeOfDayButton.setSelected(false);
        panel.noLightingButton.setSelected(false);
      }
    } else {
      panel.timeSlider.setEnabled(false);
      panel.timezoneCombo.setEnabled(false);
      panel.automaticButton.setSelected(false);
      panel.timeOfDayButton.setSelected(false);
      panel.noLightingButton.setSelected(true);
    }

    panel.timezoneCombo.setSelectedItem(timezone);
    panel.timeSlider.setValue(timeOfDay);

    panel.updating = true;
  }
}
