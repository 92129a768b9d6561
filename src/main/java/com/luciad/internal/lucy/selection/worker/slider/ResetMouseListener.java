/*
 * Recenters the knob when the mouse is released; invokeLater runs the reset only after the current
 * mouse event has gone to every listener, including the JSlider's own.
 */
package com.luciad.internal.lucy.selection.worker.slider;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ResetMouseListener extends MouseAdapter {

  SpeedSlider slider;

  ResetMouseListener(SpeedSlider slider) {
    this.slider = slider;
  }

  public void mouseReleased(MouseEvent e) {
    SwingUtilities.invokeLater(new ResetSliderRunnable(this));
  }
}
