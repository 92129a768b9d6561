package com.luciad.internal.samples.common.gui;

import com.luciad.gui.GraphicsUtil;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Synchronizes the popup menu's state with the popup button, so they stay in sync
 * when a menu item is selected, or when the menu is clicked away from.
 */
class PopupMenuStateListener implements PopupMenuListener {
  final PopupMenuButton button;

  PopupMenuStateListener(PopupMenuButton button) {
    this.button = button;
  }

  @Override
  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    this.button.setSelected(true);
  }

  @Override
  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    this.button.setSelected(false);
    // The flag must be set here, before the closing click reaches showMenu.
    this.button.suppressShow = true;

    // Reset the flag in a later iteration on the EDT.
    GraphicsUtil.runLater(new ResetPopupFlagTask(this));
  }

  @Override
  public void popupMenuCanceled(PopupMenuEvent e) {
    // Cancelling only deselects; suppressShow is handled on the invisibility event.
    this.button.setSelected(false);
  }
}
