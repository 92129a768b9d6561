package com.luciad.view.gxy.interaction;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Implementation of PopupMenuListener that removes model listener associations
 * for all menu items when the popup menu becomes invisible.
 */

class PopupDismissListener implements PopupMenuListener {

  /**
   * This is the handler whose item model listeners are cleared when the menu hides.
   */
  final SwingPopupSelectionHandler popupHandler;

  PopupDismissListener(SwingPopupSelectionHandler popupHandler) {
    this.popupHandler = popupHandler;
  }

  @Override
  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
  }

  @Override
  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    // This runs on every hide, including after a choice, so model listeners never outlive the
    // visible menu.
    popupHandler.clearMenuItems();
  }

  @Override
  public void popupMenuCanceled(PopupMenuEvent e) {
  }
}
