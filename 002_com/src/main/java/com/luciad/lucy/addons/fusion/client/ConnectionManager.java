/*
 * Builds the LuciadFusion client connection plumbing for one tile store provider: a
 * FusionTileStoreConnector wraps the provider, and a ConnectionActionFactory combines it with a
 * customizer panel driven by a TileStoreCoverageHandler and a FusionConnectionFactory. The map
 * action and the data source handler are both produced from that one factory, while getHandler
 * exposes the connector so TLcyFusionClientAddOn can dispose it on unplug.
 */
package com.luciad.lucy.addons.fusion.client;

import com.luciad.fusion.tilestore.TileStoreProvider;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.util.connections.ConnectionActionFactory;
import com.luciad.internal.lucy.util.connections.layers.CustomizerPanelFactory;
import com.luciad.internal.lucy.util.connections.layers.LayerSelectorBase;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.DataSourceHandler;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataSource;

class ConnectionManager {

  private final ConnectionActionFactory<ILcdDataSource, ILcdDataSource> connections;
  private final FusionTileStoreConnector handler;

  public ConnectionManager(ILcyLucyEnv aEnv, TileStoreProvider aTileStore, String aShortPrefix, ALcyProperties aProperties, String aServiceName) {
    handler = new FusionTileStoreConnector(aTileStore);
    // The connector field is assigned first because the factory takes it as an argument; in the
    // other order a null would be passed.
    connections = new ConnectionActionFactory<>(new CustomizerPanelFactory<>(createHandler(), aEnv), handler, new FusionConnectionFactory(), aServiceName, aEnv);
  }

  private static LayerSelectorBase<ILcdDataSource, ILcdDataSource, TileStoreSelection> createHandler() {
    // All six selector options are false: no localhost, empty-layer or show-all entry, no
    // connection change, no ignoring of hostname mismatches and no required region of interest.
    return new TileStoreCoverageHandler(false, false, false, false, false, false);
  }

  public ILcdAction createAction(ILcyGenericMapComponent<?, ?> aMapComponent) {
    return connections.createAction(
            Language.getString("Fusion Client..."),
            Language.getString("Fusion Client"),
            Language.getString("LuciadFusion service URL"),
            "FusionClientConnection",
            aMapComponent,
            null,
            true);
  }

  /**
   * Uses the same "FusionClientConnection" key as createAction.
   */
  public DataSourceHandler createDataSourceHandler() {
    return connections.createDataSourceHandler(
            Language.getString("Fusion Client"),
            Language.getString("Fusion Client"),
            "FusionClientConnection",
            true);
  }

  public final FusionTileStoreConnector getHandler() {
    return handler;
  }
}
