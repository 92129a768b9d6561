/*
 * Advances an AnimatedIcon by one frame when its one-shot Swing timer fires, then repaints the
 * component found for it.
 */
package com.luciad.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepaintTimerListener implements ActionListener {

  final Component component;
  final AnimatedIcon animatedIcon;

  RepaintTimerListener(AnimatedIcon animatedIcon, Component component) {
    this.animatedIcon = animatedIcon;
    this.component = component;
  }

  public void actionPerformed(ActionEvent e) {
    // Cleared first so the next paintIcon call starts a fresh timer.
    animatedIcon.timer = null;
    animatedIcon.advanceFrame();

    component.revalidate();
    component.repaint();
  }
}
