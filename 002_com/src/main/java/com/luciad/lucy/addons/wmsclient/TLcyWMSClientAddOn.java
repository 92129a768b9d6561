/*
 * Plugs WMS client support into the Lucy environment. plugInto first checks the WMS client
 * product, registers IO tasks and publishes a painter provider as a service. It then lets the base
 * format add-on build the format, and here createBaseFormat creates the model decoder and the
 * connection action factory. Finally it adds a WMS client action to each map created afterwards
 * and imports connections from the preferences and from a predefined-URL file. The painter
 * provider, decoder and factory are fields shared by these steps, so their creation order matters,
 * and unplugFrom removes the service again.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.favorites.ConnectionImporter;
import com.luciad.internal.lucy.addons.wmsclient.TLcyUpdateableWMSProxyModelDecoder;
import com.luciad.internal.lucy.addons.wmsclient.WmsLayerHolder;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.io.IoTaskRegistry;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.internal.lucy.util.connections.ConnectionActionFactory;
import com.luciad.internal.lucy.util.connections.layers.LayerSelectorBase;
import com.luciad.internal.lucy.util.connections.layers.LayerSelectorProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.io.LucyIoContext;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.wms.client.model.TLcdOGCWMSProxyModelDecoder;
import com.luciad.wms.client.model.TLcdWMSDataSource;
import com.luciad.wms.client.model.WmsModel;

import java.io.IOException;

/**
 * Provides WMS client support: a "WMS Client..." action is added to every map, and the WMS URLs known from the
 * preferences and the predefined WMS URLs are imported.
 */
public class TLcyWMSClientAddOn extends ALcyFormatAddOn {

  /**
   * Group key under which imported connections are registered; the connection action factory is
   * also built with it.
   */
  private static final String wmsKey = "wms";

  /**
   * Appended to the add-on's short prefix to form the preference prefix under which known
   * connections are stored.
   */
  private static final String urlCacheKey = "urlCache";

  /**
   * Fixed long prefix handed to WmsClientFormat in place of the one computed by the constructor.
   */
  static final String longPrefix = "com.luciad.lucy.addons.wmsclient.TLcyWMSClientAddOn.";

  private static final String packagePrefix = "com.luciad.lucy.addons.wmsclient.";

  /**
   * Fixed short prefix used for the format, the shared-models wrapper and the map action id.
   */
  static final String shortPrefix = "TLcyWMSClientAddOn.";

  /**
   * Registered as a service in plugInto and passed to the format, so it must exist before
   * super.plugInto builds the format.
   */
  private WmsClientPainterProvider listener;

  /**
   * Set in createBaseFormat before proxyManager, because WmsConnector is constructed with it.
   */
  private TLcyUpdateableWMSProxyModelDecoder modelDecoder;

  /**
   * Null until createBaseFormat runs; resolveDataSource checks for that case.
   */
  ConnectionActionFactory<ILcdDataSource, WmsModel> proxyManager;

  public TLcyWMSClientAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyWMSClientAddOn.class), AbstractLucyTool.getShortPrefix(TLcyWMSClientAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucy) {
    // Validation runs before anything is registered with the environment.
    ValidationUtil.validate(new ProductId[]{ProductId.WMS_CLIENT});
    loadWmsLibrary();
    IoTaskRegistry.registerTask(aLucy);
    // Created before super.plugInto because createBaseFormat passes this instance on to
    // WmsClientFormat.
    listener = new WmsClientPainterProvider();
    aLucy.addService(listener);
    super.plugInto(aLucy);

    // addWmsAction runs for each created map and calls proxyManager, so the format must already
    // have been built by the line above.
    aLucy.getCombinedMapManager().addMapManagerListener(MapManagerListener.onMapCreated(this::addWmsAction), true);
    initUrlCache();
    loadPredefinedUrls();
  }

  /**
   * Connections stored in the preferences under "<short prefix>urlCache" are imported under the
   * wms group key.
   */
  private void initUrlCache() {
    //First add any known URLs
    ALcyProperties preferences = getPreferencesTool().getPreferences();
    String prefix = getShortPrefix() + urlCacheKey;
    ConnectionImporter.importFromPreferences(getLucyEnv(), preferences, prefix, wmsKey);
  }

  private void loadPredefinedUrls() {
    // The file location comes from the preference "<short prefix>predefinedurls.path" and defaults
    // to "lucy/wmsclient/predefined.wms".
    String location = getPreferences().getString(getShortPrefix() + "predefinedurls.path", "lucy/wmsclient/predefined.wms");
    ConnectionImporter.importFromFile(location, wmsKey, getLucyEnv());
  }

  @Override
  protected FormatContext createBaseFormat() {
    // The order matters: createProxyManager hands modelDecoder to WmsConnector, so swapping these
    // two lines would pass null.
    modelDecoder = createModelDecoder();
    proxyManager = createProxyManager();
    return new WmsClientFormat(longPrefix, shortPrefix, getPreferences(), proxyManager, modelDecoder, listener, getLucyEnv());
  }

  private TLcyUpdateableWMSProxyModelDecoder createModelDecoder() {
    // This subclass lets a string of the form "<url>data=<layer>" decode as a single-layer WMS
    // data source; any other string keeps the usual string handling of the superclass.
    TLcyUpdateableWMSProxyModelDecoder aModelDecoder = new TLcyUpdateableWMSProxyModelDecoder(new LucyIoContext(getLucyEnv())) {
      @Override
      public boolean canDecodeSource(String aFileName) {
        ILcdDataSource dataSource = resolveDataSource(aFileName);
        return dataSource != null ? super.canDecodeSource(dataSource) : super.canDecodeSource(aFileName);
      }

      @Override
      public ILcdModel decode(String aFileName) throws IOException {
        ILcdDataSource dataSource = resolveDataSource(aFileName);
        return dataSource != null ? super.decode(dataSource) : super.decode(aFileName);
      }

      // Turns a "<url>data=<layer>" source into a WMS data source, if the url can be connected to
      private ILcdDataSource resolveDataSource(String aFileName) {
        // Before createBaseFormat has set proxyManager, nothing is resolved and strings go through
        // the plain path.
        if (aFileName == null || proxyManager == null) {
          return null;
        }
        // For example, "srvdata=roads" splits into "srv" and "roads". A string without "data=", or
        // with it twice, does not give exactly two parts and is not resolved.
        String[] split = aFileName.split("data=");
        if (split.length != 2 || !proxyManager.getConnector().canConnect(split[0])) {
          return null;
        }

        // The text before "data=" becomes the URI and the text after it the layer name.
        return TLcdWMSDataSource.newBuilder().uri(split[0]).layer(split[1]).build();
      }
    };
    // Capabilities validation can be turned off in the preferences.
    aModelDecoder.setValidateCapabilities(getPreferences().getBoolean(getShortPrefix() + "validateCapabilities", true));
    return aModelDecoder;
  }

  /**
   * The layer tree builder feeds a layer-selector provider. That provider is then combined with
   * the connector (which uses modelDecoder) and the holder factory into a single action factory.
   */
  private ConnectionActionFactory<ILcdDataSource, WmsModel> createProxyManager() {
    LayerSelectorBase<WmsModel, ILcdDataSource, WmsLayerHolder> layerSelectorBase = createModelFactory();
    LayerSelectorProvider<ILcdDataSource, WmsModel, WmsLayerHolder> modelProvider =
        new LayerSelectorProvider<>(layerSelectorBase, getLucyEnv());
    return new ConnectionActionFactory<>(modelProvider, new WmsConnector(modelDecoder), new WmsControllerFactory(this),
                                         wmsKey, getLucyEnv());
  }

  private LayerSelectorBase<WmsModel, ILcdDataSource, WmsLayerHolder> createModelFactory() {
    return new WmsLayerTreeBuilder(getPreferences(), getShortPrefix(), getLucyEnv());
  }

  @Override
  protected final FormatContext createFormatWrapper(FormatContext aFormatContext) {
    // The format is wrapped in a shared-models wrapper configured from the preferences under
    // shortPrefix.
    return SharedModelsFormatWrapper.wrapFromPropertiesDefault(aFormatContext, getPreferences(), shortPrefix, false);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucy) {
    // The listener is null when plugInto never ran, and in that case there is no service to
    // remove.
    if (listener != null) {
      aLucy.removeService(listener);
    }
    super.unplugFrom(aLucy);
  }

  private void loadWmsLibrary() {
    // makes sure the WMS client decoder class is loaded
    TLcdOGCWMSProxyModelDecoder.class.getName();
  }

  /**
   * Runs once per created map and builds a connection action tied to that map component, with
   * three localized texts.
   */
  private void addWmsAction(ILcyGenericMapComponent<?, ?> mapComponent) {
    ILcdAction wmsClientAction = proxyManager.createAction(
        Language.getString("WMS Client..."),
        Language.getString("WMS Client..."),
        Language.getString("Web Map Service URL"),
        "WMSActionConnectionThread", mapComponent,
        packagePrefix, true);
    // Gives the action the id "TLcyWMSClientAddOn.WMSClientAction" before ActionBarUtil configures
    // it against the map, the status listener and the preferences.
    wmsClientAction.putValue("LuciadMapActionID", shortPrefix + "WMSClientAction");
    ActionBarUtil.configureAction(wmsClientAction, mapComponent, getLucyEnv().getUserInterfaceManager().getStatusListener(), getPreferences());
  }

}
