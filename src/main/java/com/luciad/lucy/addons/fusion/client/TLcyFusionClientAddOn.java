/*
 * Plugs a LuciadFusion client into Lucy. After the license check and forced class loading, it
 * builds a client environment on the core environment found in the Lucy env, then a client factory
 * from that environment, then a tile-store provider from that factory, and registers each one as a
 * service. The order matters because each factory method reads the field set by the step before it
 * through its getter. One connection support object is then shared by the format (data source
 * handler) and a map listener (connect action). After that, stored and predefined connection URLs
 * are imported. Unplugging removes the services, closes the client environment and disposes the
 * connection provider.
 */
package com.luciad.lucy.addons.fusion.client;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.fusion.client.ALfnClientEnvironment;
import com.luciad.fusion.client.TLfnClientFactory;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.fusion.tilestore.ALfnTileStoreProvider;
import com.luciad.fusion.tilestore.TLfnTileStoreProvider;
import com.luciad.internal.lucy.addons.connectionmanager.PredefinedConnectionLoader;
import com.luciad.internal.lucy.addons.fusion.TLinFusionAddOnUtil;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;

/**
 * Add-on that allows to connect to LuciadFusion services.
 */
public class TLcyFusionClientAddOn extends ALcyPreferencesAddOn {

  /**
   * Connection type identifier passed to the connection manager, the history migration and the
   * predefined URL loader, so all of them file connections under the same type.
   */
  private static final String fusionName = "LuciadFusion";
  private static final String actionKey = "fusionClientAction";
  /**
   * Preference suffix read with a default of true, so the data source handler is on unless the
   * preference is set to false.
   */
  private static final String dataSourceHandlerEnabledKey = "dataSourceHandlerEnabled";

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyFusionClientAddOn.class);

  private ALfnClientEnvironment clientEnvironment;
  private ALfnTileStoreProvider tileStoreProvider;
  private TLfnClientFactory clientFactory;
  private TLcyFormatTool format;
  private TLcyFusionClientConnectionSupport connectionSupport;

  public TLcyFusionClientAddOn() {
    super(ALcyTool.getLongPrefix(TLcyFusionClientAddOn.class), ALcyTool.getShortPrefix(TLcyFusionClientAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.FUSION_CLIENT});
    ensureFusionClassesLoaded();

    // All later getPreferences and getPreferencesTool calls come after this call.
    super.plugInto(aLucyEnv);

    // Must run before createFusionClientFactory, which reads clientEnvironment through
    // getFusionClientEnvironment; likewise the factory must exist before createTileStoreProvider
    // reads it.
    clientEnvironment = createFusionClientEnvironment();
    aLucyEnv.addService(clientEnvironment);
    clientFactory = createFusionClientFactory();
    aLucyEnv.addService(clientFactory);
    tileStoreProvider = createTileStoreProvider();
    aLucyEnv.addService(tileStoreProvider);

    // Read once here and passed into the format's final field, so a changed preference only takes
    // effect after plugging in again.
    boolean dataSourceHandlerEnabled = getPreferences().getBoolean(getShortPrefix() + dataSourceHandlerEnabledKey, true);
    connectionSupport = new TLcyFusionClientConnectionSupport(getLucyEnv(), tileStoreProvider, getShortPrefix(), getPreferences(), fusionName);
    // The format and the map listener below get the same connectionSupport instance.
    format = new TLcyFormatTool(new FusionClientFormat(aLucyEnv, getLongPrefix(), getShortPrefix(), dataSourceHandlerEnabled, connectionSupport));
    format.plugInto(aLucyEnv);

    aLucyEnv.getCombinedMapManager().addMapManagerListener(new FusionMapActionListener(getLucyEnv(), getPreferences(), getShortPrefix() + actionKey, connectionSupport), true);

    loadUrlHistory();
    loadPredefinedUrls();
  }

  /**
   * Hands the user preferences and the key '<shortPrefix>urlHistory' to the connection loader,
   * tagged with the LuciadFusion connection type.
   */
  private void loadUrlHistory() {
    ALcyProperties userPreferences = getPreferencesTool().getUserPreferences();
    String key = getShortPrefix() + "urlHistory";
    PredefinedConnectionLoader.migrateFromProperties(getLucyEnv(), userPreferences, key, fusionName);
  }

  private void loadPredefinedUrls() {
    String predefinedURLsFile = getPreferences().getString(getShortPrefix() + "predefinedURLs.path", null);
    // Without a '<shortPrefix>predefinedURLs.path' preference, nothing is loaded.
    if (predefinedURLsFile != null) {
      PredefinedConnectionLoader.loadFromFile(predefinedURLsFile, fusionName, getLucyEnv());
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // format is assigned late in plugInto, so it can still be null here.
    if (format != null) {
      format.unplugFrom(aLucyEnv);
    }

    // Services are removed from the Lucy env before the environment is closed below.
    aLucyEnv.removeService(clientEnvironment);
    aLucyEnv.removeService(clientFactory);
    aLucyEnv.removeService(tileStoreProvider);
    super.unplugFrom(aLucyEnv);

    // A failed close is only logged, so unplugging goes on to dispose the connection provider.
    try {
      clientEnvironment.close();
    } catch (IOException | InterruptedException e) {
      LOGGER.warn("Failed to close LuciadFusion client environment", e);
    }

    // Both connectionSupport and its provider are null-checked because plugInto may not have
    // reached their creation.
    if (connectionSupport != null) {
      FusionConnectionProvider connectionFactory = connectionSupport.getConnectionFactory();
      if (connectionFactory != null) {
        connectionFactory.dispose();
      }
    }
  }

  /**
   * Factory method to create the LuciadFusion client environment.
   */
  protected ALfnClientEnvironment createFusionClientEnvironment() {
    // Builds on the core environment that TLinFusionAddOnUtil looks up from the Lucy env.
    return ALfnClientEnvironment.newInstance(
        TLinFusionAddOnUtil.retrieveEnvironment(getLucyEnv())
    );
  }

  /**
   * Returns the LuciadFusion client environment.
   *
   * @return the LuciadFusion client environment.
   */
  public ALfnClientEnvironment getFusionClientEnvironment() {
    return clientEnvironment;
  }

  /**
   * Forces loading of the Fusion classes early, before the add-on is plugged in.
   */
  private void ensureFusionClassesLoaded() {
    ALfnEnvironment.class.getName();
    ILcdEarthModelDescriptor.class.getName();
  }

  /**
   * Factory method to create the LuciadFusion client factory.
   */
  protected TLfnClientFactory createFusionClientFactory() {
    return new TLfnClientFactory(getFusionClientEnvironment());
  }

  /**
   * Returns the LuciadFusion client factory.
   *
   * @return the LuciadFusion client factory.
   */
  public TLfnClientFactory getFusionClientFactory() {
    return clientFactory;
  }

  /**
   * Factory method to create the tile-store provider.
   */
  protected ALfnTileStoreProvider createTileStoreProvider() {
    // Needs clientFactory to be set already; it also receives the core environment.
    return new TLfnTileStoreProvider(getFusionClientFactory(),
                                     TLinFusionAddOnUtil.retrieveEnvironment(getLucyEnv()));
  }

  /**
   * Returns the tile-store provider.
   *
   * @return the tile-store provider.
   */
  public ALfnTileStoreProvider getTileStoreProvider() {
    return tileStoreProvider;
  }

}
