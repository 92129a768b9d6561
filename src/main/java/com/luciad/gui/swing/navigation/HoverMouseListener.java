/*
 * Applies hover behaviour for a HoverEnabledGroup: entering or leaving a member toggles the whole
 * group, but only when the group is disabled and no press is active.
 */
package com.luciad.gui.swing.navigation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverMouseListener extends MouseAdapter {
  final HoverEnabledGroup owner;

  HoverMouseListener(HoverEnabledGroup aGroup) {
    owner = aGroup;
  }

  @Override
  public void mouseEntered(MouseEvent aEvent) {
    if (!owner.groupEnabled && !owner.pressed) {
      owner.setEnabled(true);
    }
  }

  @Override
  public void mouseExited(MouseEvent aEvent) {
    if (!owner.groupEnabled && !owner.pressed) {
      owner.setEnabled(false);
    }
  }

  @Override
  public void mousePressed(MouseEvent aEvent) {
    owner.pressed = true;
  }

  @Override
  public void mouseReleased(MouseEvent aEvent) {
    // A drag that ends outside every member disables the group here, because the exit event was
    // ignored while pressed.
    if (!owner.groupEnabled && !owner.isOverComponent(aEvent)) {
      owner.setEnabled(false);
    }
    owner.pressed = false;
  }
}
