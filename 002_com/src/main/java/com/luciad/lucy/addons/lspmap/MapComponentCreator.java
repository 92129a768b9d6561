/*
 * Builds the pane for a freshly created map; MapBackEnd runs it on the Swing event thread through
 * invokeAndWait. It registers the map with the map manager, creates the application pane from
 * preferences merged for the map type, hands the map to the pane owner, sets the title and keeps
 * it in sync, then activates the pane and makes the map the active one.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.internal.lucy.addons.mapcomponent.MapNameTitleListener;
import com.luciad.internal.lucy.addons.mapcomponent.MapPaneDisposalListener;
import com.luciad.internal.lucy.gui.ApplicationPaneFactory2;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.map.lightspeed.LspMapManager;
import com.luciad.lucy.map.lightspeed.MapComponent;

class MapComponentCreator implements Runnable {
  final MapComponent mapComponent;
  final ApplicationPane[] appHolders;
  final String mapType;
  final MapPaneDisposalListener state;
  final MapBackEnd backEnd;

  MapComponentCreator(MapBackEnd backEnd, MapComponent mapComponent, ApplicationPane[] appHolders, String mapType, MapPaneDisposalListener state) {
    this.backEnd = backEnd;
    this.mapComponent = mapComponent;
    this.appHolders = appHolders;
    this.mapType = mapType;
    this.state = state;
  }

  @Override
  public void run() {
    LspMapManager manager = backEnd.addOn.getLucyEnv().getService(LspMapManager.class);
    manager.addMapComponent(mapComponent);
    // Stored in the holder right away, so if a later step throws, MapBackEnd's AppDisposer can
    // dispose this pane; if this call itself throws, the holder stays empty.
    appHolders[0] = ApplicationPaneFactory2.create(mapComponent.getComponent(),
                                                   backEnd.addOn
                                                       .mergeMapPreferences(backEnd.addOn.getPreferences(), mapType),
                                                   backEnd.addOn.getShortPrefix()
                                                       + mapType + '.',
                                                   backEnd.addOn.getLucyEnv(),
                                                   state
    );
    appHolders[0].setAppTitle("{0}");
    state.setMapComponent(mapComponent);
    // Combines the map's title with the per-type template from getAppTitle, whose default is
    // "{0}".
    appHolders[0].setAppTitle(MapNameTitleListener.formatTitle(mapComponent.getTitle(), backEnd.addOn.getAppTitle(mapType)));
    ComponentLabels.refreshIfShowing(appHolders[0].getAppContentPane());
    backEnd.addOn.getLucyEnv().getUserInterfaceManager().getApplicationPaneManager().activateApplicationPane(appHolders[0]);
    // Gets the same pane and template, so later property changes of the map can update the title.
    mapComponent.addPropertyChangeListener(new MapNameTitleListener(appHolders[0], backEnd.addOn.getAppTitle(mapType)));
    manager.setActiveMapComponent(mapComponent);
  }
}
