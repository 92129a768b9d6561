/*
 * Turns a HoverEnabledGroup's components on when the pointer moves over them and off when it
 * leaves, unless the group is enabled by default; the pressed and hovered flags keep a drag from
 * disabling the group until release.
 */
package com.luciad.view.lightspeed.navigation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Enables and disables the components of its group on mouse hover
 */
class HoverMouseListener extends MouseAdapter {

  final HoverEnabledGroup group;

  HoverMouseListener(HoverEnabledGroup group) {
    this.group = group;
  }

  @Override
  public void mouseExited(MouseEvent aMouseEvent) {
    if (!group.enabled && !group.pressed && group.hovered) {
      group.setEnabled(false);
      group.hovered = false;
    }
  }

  @Override
  public void mousePressed(MouseEvent aMouseEvent) {
    group.pressed = true;
    group.hovered = true;
  }

  @Override
  public void mouseReleased(MouseEvent aMouseEvent) {
    // containsMouse checks every group component and also updates the group's hovering flag.
    if (!group.enabled && !group.containsMouse(aMouseEvent)) {
      group.setEnabled(false);
    }
    group.pressed = false;
    group.hovered = false;
  }

  @Override
  public void mouseMoved(MouseEvent aMouseEvent) {
    if (!group.enabled && !group.pressed && !group.hovered) {
      group.setEnabled(true);
      group.hovered = true;
    }
  }
}
