/*
 * Opens the panel's font chooser on mouse release, but only when the panel is enabled and the
 * release lands inside the clicked component, so dragging off cancels.
 */
package com.luciad.internal.lucy.gui.binding;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FontChooserMouseListener
  extends MouseAdapter {

  final FontChooserPanel panel;

  FontChooserMouseListener(final FontChooserPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void mouseReleased(final MouseEvent e) {
    if (panel.isEnabled()) {
      if (e.getComponent().contains(e.getPoint())) {
        panel.chooseFont(e);
      }
    }
  }
}
