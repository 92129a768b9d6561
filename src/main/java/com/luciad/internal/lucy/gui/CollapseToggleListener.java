/*
 * Flips the panel's collapsed state on each mouse click, but only while the panel is enabled.
 */
package com.luciad.internal.lucy.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CollapseToggleListener extends MouseAdapter {

  final CollapsiblePanel panel;

  CollapseToggleListener(CollapsiblePanel panel) {
    this.panel = panel;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    if (panel.isEnabled()) {
      panel.setCollapsed(!panel.isCollapsed());
    }
  }

}
