/*
 * Repaints the source of every change event, which AngleControl fires on angle, range and
 * adjusting changes, so the control is redrawn.
 */
package com.luciad.internal.lucy.gui.anglecontrol;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class InverseYawChangeListener implements ChangeListener {
  final InverseYawControlUI ui;

  InverseYawChangeListener(InverseYawControlUI ui) {
    this.ui = ui;
  }

  public void stateChanged(ChangeEvent evt) {
    ((JComponent) evt.getSource()).repaint();
  }
}
