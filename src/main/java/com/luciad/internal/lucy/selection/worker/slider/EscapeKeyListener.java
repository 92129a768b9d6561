/*
 * Key listener on the inner JSlider that, on Escape, snaps the knob back to the center, so the
 * speed becomes zero and the repeat timer stops.
 */
package com.luciad.internal.lucy.selection.worker.slider;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EscapeKeyListener extends KeyAdapter {

  SpeedSlider slider;

  EscapeKeyListener(SpeedSlider slider) {
    this.slider = slider;
  }

  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      // abort sliding action:
      slider.slider.setValue(0);
    }
  }
}
