/*
 * Listens to the combined map manager and, for events whose id is 0, registers one add-layer
 * action per Azure Maps style in the event's map component's configured action bars. The
 * replace-existing-layer preference is read once per event and handed to every action, together
 * with the shared data source provider and the Lucy environment. Each action's id is the add-on's
 * short prefix followed by the per-style suffix from actionIdFor. Events with any other id leave
 * the map untouched.
 */
package com.luciad.lucy.addons.azuremaps;

import com.luciad.format.azuremaps.AzureMapsMapStyle;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.Arrays;

class AzureMapsLayerInstaller implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {

  final DataSourceProvider dataSourceProvider;
  final TLcyAzureMapsAddOn addOn;

  AzureMapsLayerInstaller(TLcyAzureMapsAddOn aAddOn, DataSourceProvider aDataSourceProvider) {
    addOn = aAddOn;
    dataSourceProvider = aDataSourceProvider;
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> mapEvent) {
    if (mapEvent.getId() == 0) {
      final ILcyGenericMapComponent mapComponent = mapEvent.getMapComponent();
      // The key is the short prefix followed by replaceExistingLayer, and a missing entry means
      // false.
      boolean replaceExistingLayer = addOn.getPreferences().getBoolean(
          addOn.getShortPrefix() + "replaceExistingLayer", false);
      final boolean aReplaceExisting = replaceExistingLayer;
      final DataSourceProvider aDataSourceProvider = dataSourceProvider;
      Arrays.stream(AzureMapsMapStyle.values()).forEach(aAzureMapsMapStyle -> {
        String azureMapsActionId = TLcyAzureMapsAddOn.actionIdFor(aAzureMapsMapStyle);
        if (azureMapsActionId == null) {
          return;
        }

        AzureMapsAddSourceAction addMapStyleAction = new AzureMapsAddSourceAction(aAzureMapsMapStyle, aReplaceExisting, mapComponent, aDataSourceProvider, addOn.getLucyEnv());
        // For example IMAGERY yields the short prefix followed by imageryLayerAction, the same
        // naming scheme as the credentials action.
        addMapStyleAction.putValue("LuciadMapActionID", addOn.getShortPrefix() + azureMapsActionId);
        TLcyActionBarUtil.insertInConfiguredActionBars(
            addMapStyleAction,
            mapComponent,
            addOn.getLucyEnv().getUserInterfaceManager().getActionBarManager(),
            addOn.getPreferences());
      });
    }
  }
}
