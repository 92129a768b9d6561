package com.luciad.internal.lucy.addons.tea;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Internal ChangeListener used to detect state changes in the slider
 * and update the property value accordingly.
 */
class SliderChangeListener implements ChangeListener {

  final SliderField slider;

  SliderChangeListener(SliderField s) {
    this.slider = s;
  }

  /**
   * The slider position is the index of the chosen value. This is called on every change,
   * including while the user drags.
   */
  @Override
  public void stateChanged(ChangeEvent e) {
    // Notify the value choice helper about the change
    slider.choice.selectValue(slider.getValue());
  }
}
