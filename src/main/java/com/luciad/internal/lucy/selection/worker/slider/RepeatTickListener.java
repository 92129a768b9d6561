/*
 * Timer action that adds the current speed to the SpeedSlider value on each tick; for example,
 * value 40 with speed -125 becomes -85, before clamping.
 */
package com.luciad.internal.lucy.selection.worker.slider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepeatTickListener implements ActionListener {

  SpeedSlider slider;

  RepeatTickListener(SpeedSlider slider) {
    this.slider = slider;
  }

  public void actionPerformed(ActionEvent e) {
    slider.setValue(slider.value + slider.speed);
  }
}
