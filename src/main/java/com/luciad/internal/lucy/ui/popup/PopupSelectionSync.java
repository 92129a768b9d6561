package com.luciad.internal.lucy.ui.popup;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A <code>PopupMenuListener</code> for keeping the selection status in sync between the popup
 * and the <code>PopupMenuButton</code>.
 */
public class PopupSelectionSync implements PopupMenuListener {

  final PopupMenuButton owner;

  public PopupSelectionSync(PopupMenuButton owner) {
    this.owner = owner;
  }

  /**
   * The button stays pressed for as long as the popup is open.
   */
  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    owner.setSelected(true);
  }

  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    owner.setSelected(false);
  }

  /**
   * A cancelled popup also releases the button, in case it is not followed by a
   * will-become-invisible event.
   */
  public void popupMenuCanceled(PopupMenuEvent e) {
    owner.setSelected(false);
  }

}
