/*
 * Adds WCS client support. plugInto checks the license, loads the WCS classes, registers the OWS
 * transport and creates the model codec before calling super.plugInto. It then adds a WCS action
 * to each added map, and moves cached and predefined URLs into the connection manager.
 * createBaseFormat builds the shared connectionSupport and hands it, with the codec, to a
 * TLcyWCSFormat. addWcsActionToMap reuses that same connectionSupport, so createBaseFormat must
 * have run before any map is added.
 */
package com.luciad.lucy.addons.ogc.wcsclient;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.connectionmanager.PredefinedConnectionLoader;
import com.luciad.internal.lucy.addons.ogc.wcsclient.WcsModelCodec;
import com.luciad.internal.lucy.io.OWSTransportRegistry;
import com.luciad.internal.lucy.util.connection.ConnectionActionFactory;
import com.luciad.internal.lucy.util.connection.gui.ConnectionCustomizerPanelFactory;
import com.luciad.internal.lucy.util.connection.gui.ServiceConnectionHandler;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataSource;
import com.luciad.ogc.wcs.client.TLcdWCSClient;
import com.luciad.ogc.wcs.client.TLcdWCSProxyModelFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.lightspeed.ILspView;

/**
 * This add-on adds WCS client support to Lucy.
 */
public class TLcyWCSClientAddOn extends ALcyFormatAddOn {

  /**
   * Indicates the WCS format name.
   */
  private final static String wcsFormatName = "WCS";

  /**
   * The suffix of the user preference key for the URL cache.
   * A complete URL cache property key is the short prefix + url cache suffix.
   */
  private final static String urlCacheSuffix = "urlCache";

  /**
   * Set in plugInto and passed to TLcyWCSFormat by createBaseFormat; it is null until plugInto
   * runs.
   */
  WcsModelCodec modelCodec;
  /**
   * Assigned only in createBaseFormat. The same instance is shared by the format's data source
   * handler and decoder and by the map actions from addWcsActionToMap.
   */
  private ConnectionActionFactory<ILcdDataSource, TLcdWCSClient> connectionSupport;

  public TLcyWCSClientAddOn() {
    super(ALcyTool.getLongPrefix(TLcyWCSClientAddOn.class), ALcyTool.getShortPrefix(TLcyWCSClientAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(
        new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.WCS_CLIENT}
    );
    ensureWcsClassesLoaded();

    OWSTransportRegistry.register(aLucyEnv);

    // The codec is built before super.plugInto, so the field is already set if createBaseFormat is
    // reached from there.
    modelCodec = new WcsModelCodec(
        "com.luciad.lucy.addons.ogc.wcsclient.TLcyWCSClientAddOn.modelCodec2",
        "TLcyWCSClientAddOn.model.",
        aLucyEnv
    );

    super.plugInto(aLucyEnv);

    // The listener uses connectionSupport for each added map, so it depends on createBaseFormat
    // having assigned that field by now.
    aLucyEnv.getCombinedMapManager().addMapManagerListener(ILcyGenericMapManagerListener.onMapAdded(this::addWcsActionToMap), true);

    registerUrlCache();
    loadPredefinedUrls();
  }

  /**
   * Registers the URL cache stored in the user preferences with the connection manager.
   */
  private void registerUrlCache() {
    ALcyProperties preferences = getPreferencesTool().getUserPreferences();
    // The key is the short prefix followed by "urlCache"; for example, a short prefix "wcs." gives
    // "wcs.urlCache".
    String key = getShortPrefix() + urlCacheSuffix;
    // Passes the user preferences and that key to the connection loader, tagged with the "WCS"
    // format name so the entries belong to this format.
    PredefinedConnectionLoader.migrateFromProperties(
        getLucyEnv(),
        preferences,
        key,
        wcsFormatName
    );
  }


  /**
   * Load a file with predefined WCS URLs into the connection manager.
   */
  private void loadPredefinedUrls() {
    // The path is read from the format preferences under short prefix + "predefinedurls.path". If
    // that property is absent, it falls back to "lucy/wcsclient/predefined.wcs".
    String predefinedURLListFileName = getPreferences().getString(getShortPrefix() + "predefinedurls.path", "lucy/wcsclient/predefined.wcs");
    PredefinedConnectionLoader.loadFromFile(predefinedURLListFileName, wcsFormatName, getLucyEnv());
  }

  /**
   * Creates the <code>ALcyFormat</code> for WCS clients, i.e. WCS coverage.
   *
   * @return the format for WCS clients
   */
  @Override
  protected ALcyFormat createBaseFormat() {
    // Storing the result in the field is a needed side effect, because addWcsActionToMap must use
    // the same instance that the format receives.
    connectionSupport = createConnectionSupport();
    return new TLcyWCSFormat(
        getLongPrefix(),
        getShortPrefix(),
        getLucyEnv(),
        getPreferences(),
        modelCodec,
        connectionSupport
    );
  }

  private ConnectionActionFactory<ILcdDataSource, TLcdWCSClient> createConnectionSupport() {
    // Combines the WCS connection GUI, a WcsServerConnector that tests URLs and creates clients,
    // and the customizer container factory, all tagged with the "WCS" format name.
    return new ConnectionActionFactory<>(
        new ConnectionCustomizerPanelFactory<>(
            this.createConnectionGuiFactory(),
            getLucyEnv()
        ),
        new WcsServerConnector(getLucyEnv()),
        new WcsCustomizerContainerFactory(),
        wcsFormatName,
        getLucyEnv()
    );
  }

  private ServiceConnectionHandler<TLcdWCSClient, ILcdDataSource, WcsCustomizerContainer> createConnectionGuiFactory() {
    return new WcsConnectionGui();
  }

  /**
   * Wraps the given <code>ALcyFormat</code> to create an <code>ALcyFormat</code> for WCS clients.
   *
   * @param aBaseFormat the base <code>ALcyFormat</code>
   * @return the format for WCS clients
   */
  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, false, false, null);
  }

  /**
   * Referencing the class literals makes the JVM load both WCS classes during plugInto; the
   * getName results are discarded on purpose.
   */
  private void ensureWcsClassesLoaded() {
    //noinspection ResultOfMethodCallIgnored
    TLcdWCSClient.class.getName();
    //noinspection ResultOfMethodCallIgnored
    TLcdWCSProxyModelFactory.class.getName();
  }

  private void addWcsActionToMap(ILcyGenericMapComponent<?, ?> aMapComponent) {
    ILcdView mainView = aMapComponent.getMainView();
    // Only GXY and Lightspeed map views get the action; maps with any other kind of view are
    // skipped.
    if (mainView instanceof ILcdGXYView || mainView instanceof ILspView) {
      // connectionSupport must already have been assigned by createBaseFormat at this point.
      ILcdAction action = connectionSupport
          .createAction(
              TLcyLang.getString("WCS Client..."),
              TLcyLang.getString("WCS Client..."),
              TLcyLang.getString("Web Coverage Service URL"),
              "WCSActionConnectionThread",
              aMapComponent,
              null,
              true
          );
      // The action ID is the short prefix followed by "WCSClientAction"; for example, a prefix
      // "wcs." gives "wcs.WCSClientAction". The action is then inserted into the configured action
      // bars using the format preferences.
      action.putValue("LuciadMapActionID", getShortPrefix() + "WCSClientAction");
      TLcyActionBarUtil.insertInConfiguredActionBars(
          action,
          aMapComponent,
          getLucyEnv().getUserInterfaceManager().getActionBarManager(),
          getPreferences()
      );
    }
  }
}
