/*
 * Keeps the owning link button's hover flag in step with the pointer and refreshes its cursor and
 * underline; a mouse release runs the button's action only while that action is enabled.
 */
package com.luciad.internal.samples.common.gui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Tracks hovering and activates the link button on click.
 */
class LinkButtonMouseListener extends MouseAdapter {
  final LinkButton owner;

  LinkButtonMouseListener(LinkButton linkButton) {
    this.owner = linkButton;
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    this.owner.hovered = true;
    // update() reads the hover flag, so the flag must be set before this call.
    this.owner.update();
  }

  @Override
  public void mouseExited(MouseEvent e) {
    this.owner.hovered = false;
    this.owner.update();
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    if (this.owner.action.isEnabled()) {
      this.owner.action.actionPerformed(new ActionEvent(this.owner, ActionEvent.ACTION_PERFORMED, ""));
    }
  }
}
