/*
 * Repaints the source of each change event; AngleControl fires these for angle, range and
 * adjusting changes, so each change redraws the control.
 */
package com.luciad.internal.lucy.gui.anglecontrol;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class InversePitchChangeListener implements ChangeListener {
  final InversePitchControlUI ui;

  InversePitchChangeListener(InversePitchControlUI ui) {
    this.ui = ui;
  }

  public void stateChanged(ChangeEvent evt) {
    ((JComponent) evt.getSource()).repaint();
  }
}
