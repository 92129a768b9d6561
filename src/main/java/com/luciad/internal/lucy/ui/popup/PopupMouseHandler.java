/*
 * On any mouse press, shows the held popup menu at the left edge just below the pressed component,
 * using the component's height as the y offset; it does not check which button was pressed.
 */
package com.luciad.internal.lucy.ui.popup;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * A <code>MouseListener</code> for showing a popup menu when the button is pressed.
 */
public class PopupMouseHandler extends MouseAdapter {

  final PopupMenuButton owner;
  private JPopupMenu popupMenu;

  public PopupMouseHandler(PopupMenuButton owner, JPopupMenu popupMenu) {
    this.owner = owner;
    this.popupMenu = popupMenu;
  }

  public JPopupMenu getPopupMenu() {
    return popupMenu;
  }

  public void mousePressed(MouseEvent e) {
    popupMenu.show(e.getComponent(), 0, e.getComponent().getHeight());
  }

}
