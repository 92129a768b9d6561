/*
 * Repaints the component after each resize so it is redrawn at its new size; no center or other
 * state is recomputed here.
 */
package com.luciad.internal.lucy.gui.anglecontrol;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PitchResizeListener extends ComponentAdapter {
  final PitchControlUI ui;

  PitchResizeListener(PitchControlUI ui) {
    this.ui = ui;
  }

  public void componentResized(ComponentEvent evt) {
    ((Component) evt.getSource()).repaint();
  }
}
