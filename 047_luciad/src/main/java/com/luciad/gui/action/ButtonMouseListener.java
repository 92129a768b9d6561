/*
 * Mouse events on an ActionButton set its pressed and hovered flags, which its paint method reads
 * to choose the pressed or raised look, so each change is followed by a repaint of the target
 * button. A release while the pointer is still over the button sends an ACTION_PERFORMED event,
 * with the button's text as the command, to the button's action listeners.
 */
package com.luciad.gui.action;

import java.awt.Component;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listens for mouse activity on a button.
 */
class ButtonMouseListener extends MouseAdapter {

  ActionButton repaintTarget;
  Component component;
  final ActionButton button;

  public ButtonMouseListener( ActionButton button, ActionButton target) {
    this.button = button;
    repaintTarget = target;
  }

  int fWidth = 30;
  int fHeight = 30;
  PopupMenu popupMenu;

  public void mouseClicked(MouseEvent e) {
    button.pressed = false;
  }

  public void mousePressed(MouseEvent e) {
    button.pressed = true;
    repaintTarget.repaint();
  }

  public void mouseReleased(MouseEvent e) {
    button.pressed = false;
    repaintTarget.repaint();
    // A press that is dragged off the button and released elsewhere fires nothing, because
    // mouseExited has already cleared hovered.
    if( button.hovered) {
      java.awt.event.ActionEvent evt = new java.awt.event.ActionEvent( button, ActionEvent.ACTION_PERFORMED, button.getText(), e.getModifiers());
      button.fireActionPerformed( evt);
    }
  }

  public void mouseEntered(MouseEvent e) {
    button.hovered = true;
    repaintTarget.repaint();
  }

  public void mouseExited(MouseEvent e) {
    button.hovered = false;
    repaintTarget.repaint();
  }
}
