/*
 * Keeps one popup item in step with model changes for one object, redrawing it through GuiUtil
 * when a matching event arrives. ChoicePopup registers each instance, and dispose removes it from
 * the same view.
 */
package com.luciad.view.lightspeed.popup;

import com.luciad.gui.GuiUtil;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;
import com.luciad.view.lightspeed.ILspView;

import javax.swing.JMenuItem;

class MenuItemRefresher implements ILcdModelListener {

  private final ILspView view;
  private final Object object;
  private final JMenuItem item;
  final ChoicePopup owner;

  @SuppressWarnings({"Convert2Lambda", "Anonymous2MethodRef"})
  public MenuItemRefresher(final ChoicePopup aOwner, ILspView aView, Object aObject, JMenuItem aItem) {
    owner = aOwner;
    view = aView;
    object = aObject;
    item = aItem;
  }

  @Override
  public void modelChanged(final TLcdModelChangedEvent aEvent) {
    // A set model-level bit, or either of the two lowest object-level bits for this object,
    // triggers the refresh; all other events are ignored.
    if (((aEvent.getModelFlags() & 8) != 0)
      || ((aEvent.getObjectFlags(object) & 3) != 0)) {
      Runnable task = new Runnable() {
        public void run() {
          GuiUtil.updateMenuItem(owner.popupMenu, item);
        }
      };
      GuiUtil.invokeNowOrLater(task);
    }
  }

  public void dispose() {
    // Uses the view stored at construction, so it removes the listener from the view it was
    // registered on.
    view.removeLayerModelListener(this);
  }
}
