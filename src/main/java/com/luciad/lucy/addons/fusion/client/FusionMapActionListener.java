package com.luciad.lucy.addons.fusion.client;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

// Adds the Fusion connection action to the action bars of new maps
class FusionMapActionListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {

  private final ILcyLucyEnv fLucyEnv;
  private final ALcyProperties preferences;
  private final String actionId;
  private final TLcyFusionClientConnectionSupport connectionSupport;


  public FusionMapActionListener(ILcyLucyEnv aLucyEnv, ALcyProperties aPreferences, String aActionId, TLcyFusionClientConnectionSupport aConnectionSupport) {
    fLucyEnv = aLucyEnv;
    preferences = aPreferences;
    actionId = aActionId;
    connectionSupport = aConnectionSupport;
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent aMapManagerEvent) {
    // Add the action when a map is added.
    if (aMapManagerEvent.getId() == 0) {
      addAction(aMapManagerEvent.getMapComponent());
    }
  }

  /**
   * Each map gets its own action instance bound to that map component.
   */
  private void addAction(ILcyGenericMapComponent aMapComponent) {
    // The connection support can create connection actions for the given map
    ILcdAction connectToAction = connectionSupport.createConnectionAction(aMapComponent);
    // Tags the action with the configured identifier so the action bars can find it by ID.
    connectToAction.putValue("LuciadMapActionID", actionId);
    // Insert the action in the action bars of the given map that are configured in the preferences.
    TLcyActionBarUtil.insertInConfiguredActionBars(connectToAction,
                                                   aMapComponent,
                                                   fLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                   preferences);
  }
}
