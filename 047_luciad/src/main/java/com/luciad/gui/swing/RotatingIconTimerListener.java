/*
 * Handles each one-shot timer tick: it clears the icon's timer so the next paint schedules
 * another, turns the icon by pi/16 and repaints the target.
 */
package com.luciad.gui.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Internal timer listener for a <code>RotatingIcon</code>.
 */
class RotatingIconTimerListener implements ActionListener {
  final Component target;
  final RotatingIcon icon;

  RotatingIconTimerListener(RotatingIcon rotatingIcon, Component aC) {
    icon = rotatingIcon;
    target = aC;
  }

  public void actionPerformed(ActionEvent e) {
    icon.timer = null;
    icon.rotate(Math.PI / 16);
    target.repaint();
  }

}
