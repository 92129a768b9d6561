/*
 * Opens the color chooser on mouse release over the swatch, only while the swatch is enabled and
 * the pointer is still inside its bounds, so dragging off cancels.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SwatchMouseListener extends MouseAdapter {
  final ColorButtonPanel panel;

  SwatchMouseListener(ColorButtonPanel panel) {
    this.panel = panel;
  }

  public void mouseReleased(MouseEvent e) {
    Component component = e.getComponent();
    if (component.isEnabled() && component.contains(e.getPoint())) {
      panel.openColorChooser(e);
    }
  }
}
