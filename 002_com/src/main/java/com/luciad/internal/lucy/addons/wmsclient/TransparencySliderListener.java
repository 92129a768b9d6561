package com.luciad.internal.lucy.addons.wmsclient;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TransparencySliderListener implements ChangeListener {
  /**
   * This is the customizer whose pending-changes flag is set once the user releases the slider.
   */
  final PainterSettingsCustomizer COLOR_CUSTOMIZER_PANEL;

  TransparencySliderListener(PainterSettingsCustomizer customizer) {
    this.COLOR_CUSTOMIZER_PANEL = customizer;
  }

  /**
   * Listens to the slider in order to avoid applying
   * its value while still adjusting.
   */
  @Override
  public void stateChanged(ChangeEvent changeEvent) {
    // Intermediate drag values are ignored, and only the settled value marks changes as pending.
    if (!((JSlider) changeEvent.getSource()).getValueIsAdjusting()) {
      COLOR_CUSTOMIZER_PANEL.setChangesPending(true);
    }

  }
}
