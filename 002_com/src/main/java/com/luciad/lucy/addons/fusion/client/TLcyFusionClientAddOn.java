package com.luciad.lucy.addons.fusion.client;

import com.luciad.earth.model.EarthModel;
import com.luciad.fusion.client.ClientEnvironment;
import com.luciad.fusion.client.ClientModel;
import com.luciad.fusion.core.CoreEnvironment;
import com.luciad.fusion.tilestore.DefaultTileStoreProvider;
import com.luciad.fusion.tilestore.TileStoreProvider;
import com.luciad.internal.lucy.addons.fusion.FusionFactories;
import com.luciad.internal.lucy.addons.favorites.ConnectionImporter;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.format.FormatPlugin;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;

/**
 * This add-on contains all functionality to create LuciadFusion client connections in Lucy.
 */
public class TLcyFusionClientAddOn extends ALcyPreferencesAddOn {

  private static final String SERVICE_NAME = "LuciadFusion";
  private static final String ACTION_SUFFIX = "fusionClientAction";
  private static final String DATA_SOURCE_HANDLER_ENABLED_KEY = "dataSourceHandlerEnabled";

  private static final Logger logger = LoggerFactory.getLogger(TLcyFusionClientAddOn.class);

  private ClientEnvironment fusionEnv;
  private TileStoreProvider tileStore;

  private ClientModel fusionModel;
  private FormatPlugin dataSourceHandler;
  private ConnectionManager connectionManager;

  public TLcyFusionClientAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyFusionClientAddOn.class),
          AbstractLucyTool.getShortPrefix(TLcyFusionClientAddOn.class));
  }

  /**
   * Registers the add-on with the ILcyLucyEnv
   *
   * @param aEnv the {@link ILcyLucyEnv} to plug into.
   */
  @Override
  public void plugInto(ILcyLucyEnv aEnv) {
    // Validation comes first, so a failure registers nothing in the environment.
    ValidationUtil.validate(new ProductId[]{ProductId.FUSION_CLIENT});
    loadFusionClasses();
    super.plugInto(aEnv);

    // Creation order matters: createFusionModel reads getFusionEnv and createTileStore reads
    // getFusionModel, so each must exist before the next is built.
    fusionEnv = createFusionEnv();
    aEnv.addService(fusionEnv);

    fusionModel = createFusionModel();
    aEnv.addService(fusionModel);

    tileStore = createTileStore();
    aEnv.addService(tileStore);

    // Reads the preference key shortPrefix + "dataSourceHandlerEnabled"; when absent, the data
    // source handler is enabled.
    boolean dataSourceHandlerEnabled = getPreferences().getBoolean(getShortPrefix() + DATA_SOURCE_HANDLER_ENABLED_KEY, true);
    // The connection manager needs the tile store, so it is built after createTileStore.
    connectionManager = new ConnectionManager(getLucyEnv(), tileStore, getShortPrefix(), getPreferences(), SERVICE_NAME);
    dataSourceHandler = new FormatPlugin(new FusionFormatSupport(aEnv, getLongPrefix(), getShortPrefix(), dataSourceHandlerEnabled, connectionManager));
    dataSourceHandler.plugInto(aEnv);

    // One ConnectionManager is shared by the format plug-in and the map listener, so both work on
    // the same tile store connector.
    aEnv.getCombinedMapManager().addMapManagerListener(new FusionMapManagerListener(getLucyEnv(), getPreferences(), getShortPrefix() + ACTION_SUFFIX, connectionManager), true);

    registerUrlHistory();
    loadPredefinedUrls();
  }

  private void registerUrlHistory() {
    // URL history is read from the user preferences under shortPrefix + "urlHistory", not from the
    // add-on preferences.
    ALcyProperties properties = getPreferencesTool().getUserPreferences();
    String key = getShortPrefix() + "urlHistory";
    ConnectionImporter.importFromPreferences(getLucyEnv(), properties, key, SERVICE_NAME);
  }

  private void loadPredefinedUrls() {
    // Without a shortPrefix + "predefinedURLs.path" preference, no predefined URLs are imported.
    String path = getPreferences().getString(getShortPrefix() + "predefinedURLs.path", null);
    if (path != null) {
      ConnectionImporter.importFromFile(path, SERVICE_NAME, getLucyEnv());
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aEnv) {
    // Null when plugInto did not get as far as creating the plug-in.
    if (dataSourceHandler != null) {
      dataSourceHandler.unplugFrom(aEnv);
    }
    // Objects are withdrawn from the environment before the client environment is closed.
    aEnv.removeService(fusionEnv);
    aEnv.removeService(fusionModel);
    aEnv.removeService(tileStore);
    super.unplugFrom(aEnv);

    // A close failure is logged and does not stop the connector disposal below.
    try {
      fusionEnv.close();
    } catch (IOException | InterruptedException e) {
      logger.warn("Failed to close LuciadFusion client environment", e);
    }

    // The connector is disposed last, after the environment it was created under has been closed.
    if (connectionManager != null) {
      FusionTileStoreConnector connector = connectionManager.getHandler();
      if (connector != null) {
        connector.dispose();
      }
    }
  }

  /**
   * Create the {@link ClientEnvironment} instance used in the add-on.
   * <p>
   * This method can be overridden to provide a different way of creating a <code>ClientEnvironment</code>
   * instance.
   * </p>
   * <p>
   * The default implementation simply provides an instance by calling {@link ClientEnvironment#create}.
   * </p>
   *
   * @return a new instance of <code>ClientEnvironment</code>.
   */
  protected ClientEnvironment createFusionEnv() {
    return ClientEnvironment.create(FusionFactories.getCoverageService(getLucyEnv()));
  }

  /**
   * Return the LuciadFusion client environment
   * @return the LuciadFusion client environment
   */
  public ClientEnvironment getFusionEnv() {
    return fusionEnv;
  }

  // Forces the LuciadFusion classes to be loaded.
  private void loadFusionClasses() {
    CoreEnvironment.class.getName();
    EarthModel.class.getName();
  }

  /**
   * Create the {@link ClientModel} instance used in the add-on.
   * <p>
   * This method can be overridden to provide a different way of creating a <code>ClientModel</code>
   * instance.
   * </p>
   * <p>
   * The default implementation simply constructs an instance of <code>ClientModel</code>
   * with the {@link ClientEnvironment} returned by {@link #getFusionEnv()}.
   * </p>
   *
   * @return a new instance of <code>ClientModel</code>.
   */
  protected ClientModel createFusionModel() {
    return new ClientModel(getFusionEnv());
  }

  /**
   * Return the {@link ClientModel} created by the add-on
   * @return the {@link ClientModel}
   */
  public ClientModel getFusionModel() {
    return fusionModel;
  }

  /**
   * Create the data fusion tile store instance
   *
   * @return the data fusion tile store instance
   */
  protected TileStoreProvider createTileStore() {
    // Depends on getFusionModel, so it must not be called before createFusionModel has run.
    return new DefaultTileStoreProvider(getFusionModel(), FusionFactories.getCoverageService(getLucyEnv()));
  }

  /**
   * Returns the LuciadFusion tile store connection.
   *
   * @return the tile store instance
   */
  public TileStoreProvider getTileStore() {
    return tileStore;
  }
}
