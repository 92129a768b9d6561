package com.luciad.view.gxy.interaction;

import javax.swing.JMenuItem;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Implementation of ModelChangeListener for menu items in selection popup.
 * On model changes that may render the menu items stale the
 * respective menu item is removed.
 */

class MenuItemModelListener implements ILcdModelListener {
  // the view this listener is registered on:
  private final ILcdGXYView view;

  // bind the menu and the model dependencies:
  private final Object object;
  private final JMenuItem menuItem;

  final SwingPopupSelectionHandler handler;

  public MenuItemModelListener(SwingPopupSelectionHandler handler, ILcdGXYView view, Object object, JMenuItem menuItem) {
    this.handler = handler;
    this.view = view;
    this.object = object;
    this.menuItem = menuItem;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent e) {
    // If the event code has bit 8 set, or the object's change type is 3, the item is removed and
    // the open menu is laid out again.
    if ((e.getCode() & 8) != 0 || e.retrieveChange(object) == 3) {
      handler.popupMenu.remove(menuItem);
      handler.popupMenu.validate();
    }
  }

    /**
     * Called from clearMenuItems. Without this call, the view keeps this listener and its menu
     * item reachable.
     */
    public void dispose() {
        // remove this listener from the view
        view.removeModelListener(this);
    }
}
