/*
 * Installs Bing Maps load actions on a map component's action bar when the map manager reports an
 * event with ID 0. It creates one BingCredentialsLoadAction for each a_2 style that has an action
 * ID, and then one extra action for a custom URL taken from the add-on's data source cache. Each
 * action is handed to ac.a together with the action bar manager and the add-on preferences.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.format.bingmaps.a_2;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.view.ILcdView;

import java.util.Arrays;

class BingMapsActionInstaller implements ILcyGenericMapManagerListener<ILcdView, com.luciad.view.ILcdLayer> {

  final BingDataSourceResolver credentialsModel;
  final TLcyBingMapsAddOn addOn;

  BingMapsActionInstaller(TLcyBingMapsAddOn aAddOn, BingDataSourceResolver aCredentialsModel) {
    addOn = aAddOn;
    credentialsModel = aCredentialsModel;
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends com.luciad.view.ILcdLayer> aMapManagerEvent) {
    if (aMapManagerEvent.getId() == 0) {
      final e_2 mapComponent = aMapManagerEvent.getMapComponent();

      Arrays.stream(a_2.values()).forEach(aStyle -> {
        String actionID = TLcyBingMapsAddOn.getActionId(aStyle);
        // getActionId has already logged an error for a style without an action ID, so that style
        // is just skipped here.
        if (actionID == null) {
          return;
        }
        BingCredentialsLoadAction loadAction =
          new BingCredentialsLoadAction(aStyle, mapComponent, credentialsModel, addOn.getLucyEnv());
        // The stored ID is the add-on's short prefix followed by the style's action name, for
        // example the prefix plus roadLayerAction.
        loadAction.putValue("LuciadMapActionID", addOn.getShortPrefix() + actionID);
        ac.a(loadAction, mapComponent,
          addOn.getLucyEnv().getUserInterfaceManager().getActionBarManager(), addOn.getPreferences());
      });

      // The custom URL action comes from the shared data source cache, so it uses whichever cache
      // the add-on holds when the event arrives.
      final com.luciad.gui.ILcdAction loadBingCutomLayerAction = addOn.dataSourceCache.a(
        "openBingUrlAction", "Load custom Bing Maps URL",
          "Choose url", "BingThread", mapComponent, null, true
        );
      loadBingCutomLayerAction.putValue("LuciadMapActionID", addOn.getShortPrefix() + "openBingUrlAction");
      ac.a(loadBingCutomLayerAction,
              mapComponent, addOn.getLucyEnv().getUserInterfaceManager().getActionBarManager(), addOn.getPreferences());
    }
  }
}
