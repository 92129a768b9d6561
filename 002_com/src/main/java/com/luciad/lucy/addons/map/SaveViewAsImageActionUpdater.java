/*
 * Runnable that, for action id 43, adds the save-view-as-image action to the main menu bar using
 * the factory's settings and config prefix, then fills the map name into the action's Name
 * pattern; other ids do nothing.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.lucy.map.MapPanel;

import java.text.MessageFormat;

class SaveViewAsImageActionUpdater implements Runnable {

  final int actionId;
  final ILcdAction action;
  final MapPanel mapComponent;
  final TLcyMapOverviewComponentFactory factory;

  SaveViewAsImageActionUpdater(TLcyMapOverviewComponentFactory factory, int actionId, ILcdAction action, MapPanel mapComponent) {
    this.factory = factory;
    this.actionId = actionId;
    this.action = action;
    this.mapComponent = mapComponent;
  }

  public void run() {
    switch (actionId) {
      case 43:
        ActionUtils.addActionToBarNoGroups(action,
                                           factory.settings,
                                           factory.getConfigPrefix() + "saveViewAsImageAction.menuBar.",
                                           factory.getLucyEnv().getMainMenuBar());
        String actionName = (String) action.getValue("Name");
        // MessageFormat replaces {0} with the map name, so "Save {0}" with the map name "Map 1"
        // becomes "Save Map 1"; a null name stays null.
        actionName = (actionName == null) ? null : MessageFormat.format(actionName, mapComponent.getMapName());
        action.putValue("Name", actionName);
        break;
      default:
        break;
    }
  }
}
