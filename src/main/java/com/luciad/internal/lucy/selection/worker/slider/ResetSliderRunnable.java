/*
 * Deferred reset that sets the inner JSlider back to 0, which zeroes the speed and stops the
 * timer.
 */
package com.luciad.internal.lucy.selection.worker.slider;

class ResetSliderRunnable implements Runnable {
  final ResetMouseListener mouseListener;

  ResetSliderRunnable(ResetMouseListener mouseListener) {
    this.mouseListener = mouseListener;
  }

  public void run() {
    mouseListener.slider.slider.setValue(0);
  }
}
