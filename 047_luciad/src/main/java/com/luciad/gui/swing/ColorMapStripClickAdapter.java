/*
 * Turns one left click on an enabled strip panel into a color choice for the level under the
 * pointer. When the pointer leaves, it moves the panel's shared hover point back to (-1, -1), so
 * the next paint draws no hover outline.
 */
package com.luciad.gui.swing;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Chooses the color of the level clicked on the strip panel.
 */
class ColorMapStripClickAdapter extends MouseAdapter {

  private ColorMapStripPanel panel;

  public void install(ColorMapStripPanel panel) {
    this.panel = panel;
    this.panel.addMouseListener(this);
  }

  public void uninstall() {
    panel.removeMouseListener(this);
    panel = null;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    if (!panel.isEnabled()) {
      return;
    }

    if (e.getClickCount() == 1 && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
      // -1 means the click fell outside the strip along its axis or on no level, so nothing is
      // chosen.
      int index = panel.getLevelIndexAt(e.getPoint());
      if (index != -1) {
        panel.getOwner().chooseColor(index);
      }
    }
  }

  @Override
  public void mouseExited(MouseEvent e) {
    panel.hoverPoint.setLocation(-1, -1);
  }
}
