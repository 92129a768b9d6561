/*
 * A button that opens its popup menu below itself on a mouse press, stays selected while the menu
 * is visible, and can paint a small arrow near its right edge. A mouse handler holds the popup.
 * Replacing the popup detaches the handler and the visibility listener from the old menu before
 * both are attached to the new one.
 */
package com.luciad.internal.lucy.ui.popup;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button that shows a popup menu when pressed, optionally drawing a small arrow.
 */
public class PopupMenuButton extends JButton {

  private PopupMouseHandler mouseHandler;
  private boolean arrowVisible;
  private PopupSelectionSync popupListener = new PopupSelectionSync(this);

  public PopupMenuButton() {
    this(true);
  }

  public PopupMenuButton(boolean arrowVisible) {
    this.arrowVisible = arrowVisible;
  }

  public PopupMenuButton(JPopupMenu popupMenu) {
    this(popupMenu, true);
  }

  public PopupMenuButton(JPopupMenu popupMenu, boolean arrowVisible) {
    this.arrowVisible = arrowVisible;
    setPopupMenu(popupMenu);
  }

  public JPopupMenu getPopupMenu() {
    return mouseHandler == null ?
           null : mouseHandler.getPopupMenu();
  }

  public void setPopupMenu(JPopupMenu popup) {
    if (mouseHandler != null) {
      mouseHandler.getPopupMenu().removePopupMenuListener(popupListener);
      removeMouseListener(mouseHandler);
      mouseHandler = null;
    }
    if (popup != null) {
      mouseHandler = new PopupMouseHandler(this, popup);
      addMouseListener(mouseHandler);
      popup.setInvoker(this);
      popup.addPopupMenuListener(popupListener);
    }
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);
    if (arrowVisible && mouseHandler != null) {
      // The arrow is a filled triangle 6 px wide and 3 px tall that points down, starting 10 px
      // from the right edge just above the vertical centre; for a 60x24 button its points are
      // (50,11), (53,14) and (56,11).
      int x = getWidth() - 10;
      int y = getHeight()/2 - 1;
      Graphics2D g2 = (Graphics2D) g;
      g2.setPaint(Color.black);
      GeneralPath arrow = new GeneralPath();
      arrow.moveTo(x, y);
      arrow.lineTo(x + 3, y + 3);
      arrow.lineTo(x + 6, y);
      arrow.closePath();
      g2.fill(arrow);
    }
  }

}
