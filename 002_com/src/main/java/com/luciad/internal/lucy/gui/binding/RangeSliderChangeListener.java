/*
 * Pushes every slider change into the properties through writeRangeToProperties, which detaches
 * the slider's property listener so the write does not echo back.
 */
package com.luciad.internal.lucy.gui.binding;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RangeSliderChangeListener implements ChangeListener {

  final PropertyRangeSlider slider;

  RangeSliderChangeListener(PropertyRangeSlider aSlider) {
    slider = aSlider;
  }

  @Override
  public void stateChanged(ChangeEvent aEvent) {
    slider.writeRangeToProperties();
  }
}
