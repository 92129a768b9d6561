package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.gui.BaseAction;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.awt.event.ActionEvent;

/**
 * Action that simulates clicking the default item of the popup menu of a map.
 */
public class PopupMenuAction extends BaseAction {

  private final ILcyGenericMapComponent component;

  public PopupMenuAction(ILcyGenericMapComponent aComponent) {
    component = aComponent;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Maps without a popup menu make this action do nothing.
    if(component.getPopupMenu() == null){
      return;
    }

    Object defaultItem = ActionBarUtil.findDefaultItem(component.getPopupMenu());

    if (defaultItem instanceof ILcdAction) {
      ILcdAction menuAction = (ILcdAction) defaultItem;
      if(menuAction.isEnabled()){
        menuAction.actionPerformed(e);
      }
    }
    // Not an else-if: an item that is both a MenuAction and ILcyActiveSettable is both performed and
    // toggled.
    if (defaultItem instanceof ILcyActiveSettable) {
      ILcyActiveSettable activeSettable = (ILcyActiveSettable) defaultItem;
      if (activeSettable.isEnabled()) {
        // Flips the active state, as clicking a check item would.
        activeSettable.setActive(!activeSettable.isActive());
      }
    }
  }
}
