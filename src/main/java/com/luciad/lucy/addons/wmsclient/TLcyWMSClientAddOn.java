package com.luciad.lucy.addons.wmsclient;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.connectionmanager.PredefinedConnectionLoader;
import com.luciad.internal.lucy.addons.wmsclient.TLcyUpdateableWMSProxyModelDecoder;
import com.luciad.internal.lucy.addons.wmsclient.WMSProxyCustomizerContainer;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.io.OWSTransportRegistry;
import com.luciad.internal.lucy.util.connection.ConnectionActionFactory;
import com.luciad.internal.lucy.util.connection.TLcyConnectionCustomizerContainerFactory;
import com.luciad.internal.lucy.util.connection.gui.ConnectionCustomizerPanelFactory;
import com.luciad.internal.lucy.util.connection.gui.ServiceConnectionHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.io.TLcyCompositeOWSTransport;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.wms.client.model.ALcdWMSProxy;
import com.luciad.wms.client.model.TLcdOGCWMSProxyModelDecoder;
import com.luciad.wms.client.model.TLcdWMSDataSource;

import java.io.IOException;

/**
 * Add-on to read WMS data from a Web Map Service.
 */
public class TLcyWMSClientAddOn extends ALcyFormatAddOn {

  private static final String WMS_TYPE = "wms";
  private static final String URL_CACHE_KEY = "urlCache";

  // String resources
  static final String UID_PREFIX = "com.luciad.lucy.addons." + WMS_TYPE + "client.TLcyWMSClientAddOn.";
  private static final String PACKAGE_PREFIX = "com.luciad.lucy.addons." + WMS_TYPE + "client.";
  static final String CLASS_PREFIX = "TLcyWMSClientAddOn.";

  private TLcyUpdateableWMSProxyModelDecoder modelDecoder;
  private ConnectionActionFactory<ILcdDataSource, ALcdWMSProxy> connectionManager;
  private WmsPainterProvider service;

  /**
   * Creates the add-on with the appropriate prefixes.
   */
  public TLcyWMSClientAddOn() {
    super(ALcyTool.getLongPrefix(TLcyWMSClientAddOn.class), ALcyTool.getShortPrefix(TLcyWMSClientAddOn.class));
  }

  /**
   * Plug this add-on into Lucy.
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Check whether the WMS client module is available in the license
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.WMS_CLIENT});

    ensureDecoderLoaded();

    OWSTransportRegistry.register(aLucyEnv);
    service = new WmsPainterProvider();
    // The painter provider must be registered before super.plugInto, because createBaseFormat
    // hands this same instance to WmsFormat.
    aLucyEnv.addService(service);

    // super.plugInto creates the base format, which sets connectionManager; the map listener below
    // uses it, so this order must stay.
    super.plugInto(aLucyEnv);

    // When a map is added to Lucy, add a WMS client action to its action bar.
    aLucyEnv.getCombinedMapManager().addMapManagerListener(
        ILcyGenericMapManagerListener.onMapAdded(this::addWMSAction), true
    );
    // Load the URL cache.
    initUrlCache();
    // Load the predefined URLs from the path configured in the preferences.
    loadPredefinedUrls();
  }

  /**
   * Imports the URLs cached in the user preferences.
   */
  private void initUrlCache() {
    ALcyProperties userPreferences = getPreferencesTool().getUserPreferences();
    String key = getShortPrefix() + URL_CACHE_KEY;
    // Moves any URLs still kept in the old user-preference key into the shared recent-connections
    // store for the "wms" type.
    PredefinedConnectionLoader.migrateFromProperties(getLucyEnv(), userPreferences, key, WMS_TYPE);
  }

  /**
   * Loads the predefined URLs from the file configured in the preferences.
   */
  private void loadPredefinedUrls() {
    String path = getPreferences().getString(getShortPrefix() + "predefinedurls.path", "lucy/wmsclient/predefined.wms");
    PredefinedConnectionLoader.loadFromFile(path, WMS_TYPE, getLucyEnv());
  }

  /**
   * Create the format that takes care of WMS data models.
   */
  @Override
  protected ALcyFormat createBaseFormat() {
    // The decoder must exist first: createConnectionManager passes it to WmsConnectionHandler, and
    // the decoder's resolveDataSource reads connectionManager.
    modelDecoder = createModelDecoder();
    connectionManager = createConnectionManager();
    return new WmsFormat(
        UID_PREFIX,
        CLASS_PREFIX,
        getPreferences(),
        connectionManager,
        modelDecoder,
        service,
        getLucyEnv()
    );
  }

  private TLcyUpdateableWMSProxyModelDecoder createModelDecoder() {
    final TLcyCompositeOWSTransport transport = new TLcyCompositeOWSTransport(getLucyEnv());
    TLcyUpdateableWMSProxyModelDecoder modelDecoder = new TLcyUpdateableWMSProxyModelDecoder(transport) {
      // Decorate the decoder so that it can decode '{url}data={layerName}' URLs.
      @Override
      public boolean canDecodeSource(String aServerURLAsString) {
        // Plain server URLs resolve to null here and fall back to the plain URL check.
        ILcdDataSource dataSource = resolveDataSource(aServerURLAsString);
        return dataSource != null ? canDecodeSource(dataSource) : super.canDecodeSource(aServerURLAsString);
      }

      // Decorate the decoder so that it can decode '{url}data={layerName}' URLs.
      @Override
      public ILcdModel decode(String aServerURLAsString) throws IOException {
        ILcdDataSource dataSource = resolveDataSource(aServerURLAsString);
        // When the string is not of the form '{url}data={layerName}', decoding falls back to the
        // plain URL path.
        return dataSource != null ? decodeSource(dataSource) : super.decode(aServerURLAsString);
      }

      private ILcdDataSource resolveDataSource(String aSourceName) {
        // Returns null until createBaseFormat has assigned connectionManager, so early calls fall
        // back to the plain URL behaviour.
        if (aSourceName == null || connectionManager == null) {
          return null;
        }
        String[] parts = aSourceName.split("data=");
        return parts.length == 2 && connectionManager.getConnectionFactory().canHandle(parts[0]) ?
               TLcdWMSDataSource.newBuilder().uri(parts[0]).addLayer(parts[1]).build() :
               null;
      }
    };
    // Capabilities validation is on unless the preferences set it to false.
    modelDecoder.setValidating(getPreferences().getBoolean(getShortPrefix() + "validateCapabilities", true));
    return modelDecoder;
  }

  /**
   * Construct a new connection manager for WMS data.
   */
  private ConnectionActionFactory<ILcdDataSource, ALcdWMSProxy> createConnectionManager() {
    return new ConnectionActionFactory<>(
        new ConnectionCustomizerPanelFactory<>(createConnectionGuiFactory(), getLucyEnv()),
        new WmsConnectionHandler(modelDecoder),
        new WMSConnectionCustomizerFactory(),
        WMS_TYPE,
        getLucyEnv()
    );
  }

  /**
   * Constructs the connection GUI factory, configured from the preferences.
   */
  private ServiceConnectionHandler<ALcdWMSProxy, ILcdDataSource, WMSProxyCustomizerContainer> createConnectionGuiFactory() {
    return new WmsConnectionHandler2(getPreferences(), getShortPrefix(), getLucyEnv());
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, getPreferences(), CLASS_PREFIX, false);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    if (service != null) {
      // service is null if plugInto never got past the license check, so nothing is removed in
      // that case.
      aLucyEnv.removeService(service);
    }
    super.unplugFrom(aLucyEnv);
  }

  private void ensureDecoderLoaded() {
    // Referencing the decoder class forces it to be loaded.
    TLcdOGCWMSProxyModelDecoder.class.getName();
  }

  /**
   * Adds a connection action to the given action bar, according to the preferences.
   */
  private void addWMSAction(ILcyGenericMapComponent<?, ?> aMapComponent) {
    ILcdAction action = connectionManager.createAction(
        TLcyLang.getString("WMS Client..."),
        TLcyLang.getString("WMS Client..."),
        TLcyLang.getString("Web Map Service URL"),
        "WMSActionConnectionThread",
        aMapComponent,
        PACKAGE_PREFIX,
        true
    );
    action.putValue(
        "LuciadMapActionID",
        CLASS_PREFIX + "WMSClientAction"
    );
    TLcyActionBarUtil.insertInConfiguredActionBars(
        action,
        aMapComponent,
        getLucyEnv().getUserInterfaceManager().getActionBarManager(),
        getPreferences()
    );
  }

  private class WMSConnectionCustomizerFactory extends TLcyConnectionCustomizerContainerFactory<ALcdWMSProxy, ILcdDataSource> {
    @Override
    public ConnectionCustomizerContainer<ALcdWMSProxy, ILcdDataSource> createContainer(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent,
                                                                                      ALcdWMSProxy aWMSProxy,
                                                                                      ILcdDataSource aDataSource) {
      // Without a proxy the container is built for a new connection; with a proxy it is built to
      // customize that existing connection.
      return aWMSProxy != null ? new WMSProxyCustomizerContainer(aTargetMapComponent, aWMSProxy) :
             new WMSProxyCustomizerContainer(aTargetMapComponent);
    }
  }


}
