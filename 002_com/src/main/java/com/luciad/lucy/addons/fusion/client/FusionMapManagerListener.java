/*
 * Listens to map manager events and, for each event whose id is 0, adds a connection action to the
 * map component carried by that event. The action comes from the connection manager, gets the
 * configured id under the "LuciadMapActionID" key, and is placed on that component's action bar in
 * the configured group. All four fields are set once in the constructor and read on every event.
 */
package com.luciad.lucy.addons.fusion.client;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Installs the connection action on map components reported by the map manager.
 */
class FusionMapManagerListener implements MapManagerListener<ILcdView, ILcdLayer> {

  private final ILcyLucyEnv fusionEnvironment;
  private final ALcyProperties actionGroup;
  private final String actionId;
  private final ConnectionManager actionFactory;

  public FusionMapManagerListener(ILcyLucyEnv aFusionEnvironment, ALcyProperties aGroup, String aActionId, ConnectionManager aActionFactory) {
    fusionEnvironment = aFusionEnvironment;
    actionGroup = aGroup;
    actionId = aActionId;
    actionFactory = aActionFactory;
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent aMapManagerEvent) {
    // Events with any other id are ignored, so nothing is removed here when a component goes away.
    if (aMapManagerEvent.getId() == 0) {
      installAction(aMapManagerEvent.getMapComponent());
    }
  }

  private void installAction(ILcyGenericMapComponent aMapComponent) {
    ILcdAction action = actionFactory.createConnectionPanel(aMapComponent);
    action.putValue("LuciadMapActionID", actionId);
    // The action bar manager is looked up through the environment's user interface manager on each
    // call, not cached in a field.
    ActionBarUtil.configureAction(action, aMapComponent, fusionEnvironment.getUserInterfaceManager().getActionBarManager(), actionGroup);
  }

}
