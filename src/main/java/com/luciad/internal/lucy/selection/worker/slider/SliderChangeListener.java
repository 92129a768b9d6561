/*
 * Converts the knob position into a signed speed, then starts or stops the repeat timer to match.
 */
package com.luciad.internal.lucy.selection.worker.slider;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener implements ChangeListener {

  SpeedSlider slider;

  SliderChangeListener(SpeedSlider slider) {
    this.slider = slider;
  }

  public void stateChanged(ChangeEvent e) {
    int value = slider.slider.getValue();

    // Maps the slider range -1000..1000 onto -1..1; for example, -500 gives -0.5, cubed 0.125,
    // times minSpeed -1000, which is speed -125.
    double relativeValue = value / (double) 1000;
    double speedFactor = slider.curve.apply(relativeValue);
    if (value < 0) {
      slider.speed = (int) (slider.minSpeed * speedFactor);
    } else {
      slider.speed = (int) (slider.maxSpeed * speedFactor);
    }

    // Casting to int turns small offsets into speed 0, and speed 0 stops the timer.
    if (slider.speed != 0) {
      if (!slider.timer.isRunning()) {
        slider.timer.start();
      }
    } else {
      slider.timer.stop();
    }
  }
}
