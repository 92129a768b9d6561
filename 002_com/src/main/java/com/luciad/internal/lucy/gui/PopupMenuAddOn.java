package com.luciad.internal.lucy.gui;

import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.lucy.addons.ALcyAddOn;

/**
 * This is an abstract base class for Lucy map plugins which add their menu actions
 * to the popup menu of the map.
 */
public abstract class PopupMenuAddOn extends ActionAddOn {

  protected PopupMenuAddOn(ALcyAddOn aAddOn) {
    super(aAddOn);
  }

  @Override
  protected void attachMenus(com.luciad.lucy.map.ILcyMapComponent aMapComponent) {
    if (aMapComponent == null) {
      return;
    }
    com.luciad.lucy.gui.Z manager = getLucyEnv().getUserInterfaceManager().getActionBarManager();
    for (com.luciad.gui.ILcdAction action : getMenuActions()) {
      // use the same id to store preferences in
      String id = (String) action.getValue("LuciadMapActionID");
      // in our case, we want to add the action to a popup menu on the map
      com.luciad.lucy.gui.z actionBar = manager.C("popupMenu", aMapComponent);
      // For example, an action with id "zoom" stores its preferences under "zoom.popupMenu.".
      String preferencesPrefix = id + ".popupMenu.";
      // A new proxy is added for each action, not the action itself, so detaching has to look the
      // proxy up on the bar.
      ActionUtils.addActiveActionToBar(new ActionProxy(
          action), getProperties(), preferencesPrefix, actionBar);
    }
  }

  @Override
  protected void detachMenus(com.luciad.lucy.map.ILcyMapComponent aMapComponent) {
    if (aMapComponent == null) {
      return;
    }
    com.luciad.lucy.gui.Z manager = getLucyEnv().getUserInterfaceManager().getActionBarManager();
    for (com.luciad.gui.ILcdAction action : getMenuActions()) {
      com.luciad.lucy.gui.z actionBar = manager.C("popupMenu", aMapComponent);
      // retrieve the action proxy
      com.luciad.gui.ILcdAction removalTarget = com.luciad.lucy.gui.TLcyActionBarUtil.a(action, actionBar);
      // Actions with no entry on the bar, such as ones never attached, are skipped.
      if (removalTarget != null) {
        actionBar.removeAction(removalTarget);
      }
    }
  }

}
