/*
 * Watches the view's layer models on behalf of one popup menu item. When a model event matches the
 * tested code or change bits, it removes that item from the builder's context menu. dispose
 * detaches it from the view.
 */
package com.luciad.view.lightspeed.popup;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;
import com.luciad.view.lightspeed.ILspView;

import javafx.application.Platform;
import javafx.scene.control.MenuItem;

class MenuItemModelListener implements ILcdModelListener {
  private final ILspView view;
  private final Object object;
  private final MenuItem menuItem;
  final PopupMenuBuilder owner;

  public MenuItemModelListener(PopupMenuBuilder aOwner, ILspView aView, Object aObject, MenuItem aMenuItem) {
    owner = aOwner;
    view = aView;
    object = aObject;
    menuItem = aMenuItem;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aModelChangeDescriptor) {
    // removes the item when the model structure or the object itself changed
    if ((aModelChangeDescriptor.getCode() & 8) != 0
        || (aModelChangeDescriptor.getChange(object) & 3) != 0) {
      // The removal is posted to the JavaFX application thread, so the menu is changed on that
      // thread whichever thread delivers the model event.
      Platform.runLater(() -> owner.contextMenu.getItems().remove(menuItem));
    }
  }

  public void dispose() {
    view.removeLayerModelListener(this);
  }
}
