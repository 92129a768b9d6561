package com.luciad.lucy.addons.aps;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Change listener shared by every customizer slider. On any change it writes all eight slider
 * values into the settings, refreshes every value label and marks the customizer as having pending
 * changes.
 */
class SliderChangeHandler implements ChangeListener {

  final HoldingPatternCustomizer customizer;

  SliderChangeHandler(HoldingPatternCustomizer customizer) {
    this.customizer = customizer;
  }

  @Override
  public void stateChanged(ChangeEvent aChangeEvent) {
    for (int j = 0; j < 8; j += 1) {
      customizer.applySliderValue(j);
      customizer.valueLabels[j].setText(customizer.formatValue(j));
    }
    customizer.setChangesPending(true);
  }
}
