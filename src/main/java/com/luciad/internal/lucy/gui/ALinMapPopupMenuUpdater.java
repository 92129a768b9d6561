/*
 * Narrows the parent's placement to the map's "popupMenu" action bar only. Each action is added
 * wrapped in a ProxyAction, with its configuration looked up under the action's
 * "LuciadMapActionID" value followed by ".popupMenu.". Removal searches the bar for the wrapper
 * around each action.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyMapComponent;

/**
 * This class allows handling of the addition/removal of an action to/from
 * the popup menu.
 */
public abstract class ALinMapPopupMenuUpdater extends ALinMapActionBarUpdater {

  protected ALinMapPopupMenuUpdater(ALcyAddOn aAddOn) {
    super(aAddOn);
  }

  //Override this method for the popupmenu.

  @Override
  protected void addMapActionBarActions(ILcyMapComponent aMapComponent) {
    if (aMapComponent == null) {
      return;
    }
    TLcyActionBarManager action_bar_manager = getLucyEnv().getUserInterfaceManager().getActionBarManager();
    for (ILcdAction action : getActions()) {
      // Example: an ID of "measure" gives the key prefix "measure.popupMenu."; an action without
      // this value gives "null.popupMenu." through string concatenation.
      String actionID = (String) action.getValue("LuciadMapActionID");
      ILcyActionBar actionBar = action_bar_manager.getActionBar("popupMenu", aMapComponent);
      // The bar receives the wrapper, not the action itself, which is why removal must look the
      // wrapper up instead of removing the action directly.
      ActionBarConfigs.addActionToBar(new ProxyAction(action), getProperties(), actionID + ".popupMenu.", actionBar);
    }
  }

  //Override this method for the popupMenu.

  @Override
  protected void removeMapActionBarActions(ILcyMapComponent aMapComponent) {
    if (aMapComponent == null) {
      return;
    }
    TLcyActionBarManager action_bar_manager = getLucyEnv().getUserInterfaceManager().getActionBarManager();
    for (ILcdAction action : getActions()) {
      ILcyActionBar actionBar = action_bar_manager.getActionBar("popupMenu", aMapComponent);
      // If no wrapper is found, because the action was never added or was already removed, the bar
      // is left unchanged.
      ILcdAction actionInBar = TLcyActionBarUtil.findWrapperAction(action, actionBar);
      if (actionInBar != null) {
        actionBar.removeAction(actionInBar);
      }
    }
  }
}
