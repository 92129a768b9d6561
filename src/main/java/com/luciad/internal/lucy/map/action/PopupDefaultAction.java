package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.awt.event.ActionEvent;

/**
 * <code>ILcdAction</code> that will execute the default item in the popup menu.
 * <p/>
 * When the default item in the popup menu is an <code>ILcdAction</code> it will be actionPerformed
 * when this action is actionPerformed.
 * When the default item in the popup menu is an <code>ILcyActiveSettable</code> its
 * <code>setActive()</code> method will be called
 */
public class PopupDefaultAction extends ALcdAction {


  private final ILcyGenericMapComponent mapComponent;

  public PopupDefaultAction(ILcyGenericMapComponent aMapComponent) {
    mapComponent = aMapComponent;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    if (mapComponent.getPopupMenu() == null) {
      return;
    }

    Object item = TLcyActionBarUtil.findFirstDefaultActionItem(mapComponent.getPopupMenu());

    // The item is not exclusive to one branch: an item that is both an ILcdAction and an
    // ILcyActiveSettable is performed and then toggled, each only if it is enabled.
    if (item instanceof ILcdAction) {
      ILcdAction action = (ILcdAction) item;
      if (action.isEnabled()) {
        action.actionPerformed(aEvent);
      }
    }
    if (item instanceof ILcyActiveSettable) {
      ILcyActiveSettable activeSettable = (ILcyActiveSettable) item;
      if (activeSettable.isEnabled()) {
        // Toggles the current active state instead of forcing it to true.
        activeSettable.setActive(!activeSettable.isActive());
      }
    }

  }


}
