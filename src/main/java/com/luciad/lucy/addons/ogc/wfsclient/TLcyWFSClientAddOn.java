/*
 * Plugs WFS support into Lucy. After a license check it registers OWS transports, builds the
 * workspace model codec and the format, and adds a WFS connection action to each GXY or Lightspeed
 * map. It then loads cached and predefined service URLs. The model codec and the connection action
 * factory are shared state: the codec must exist before createBaseFormat runs because the format
 * keeps it. connectionSupport is created inside createBaseFormat and is later used by onMapAdded
 * to build map actions.
 */
package com.luciad.lucy.addons.ogc.wfsclient;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.connectionmanager.PredefinedConnectionLoader;
import com.luciad.internal.lucy.addons.ogc.wfsclient.WfsModelCodec;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.io.OWSTransportRegistry;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.connection.ConnectionActionFactory;
import com.luciad.internal.lucy.util.connection.gui.ConnectionCustomizerPanelFactory;
import com.luciad.internal.lucy.util.connection.gui.ServiceConnectionHandler;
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
import com.luciad.ogc.wfs.client.TLcdWFSClient;
import com.luciad.ogc.wfs.client.TLcdWFSProxyModel;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.lightspeed.ILspView;

/**
 * A WFS client add-on which retrieves features from an OGC Web Feature Service (WFS) and displays
 * them on the map.
 * <p/>
 * The path to the file with predefined service URLs is read from the
 * <code><em>prefix</em>predefinedurls.path</code> preference and defaults to
 * <code>"lucy/wfsclient/predefined.wfs"</code>.
 */
public class TLcyWFSClientAddOn extends ALcyFormatAddOn {

  /**
   * The service type passed to the connection factory and to both URL loaders.
   */
  private static final String SERVICE_TYPE = "WFS";

  /**
   * Appended to the short prefix to form the user preference key that initUrlCache migrates.
   */
  private static final String URL_CACHE_KEY = "urlCache";

  /**
   * Package-visible, assigned in plugInto and null until then.
   */
  WfsModelCodec modelCodec;
  /**
   * Created in createBaseFormat and reused by onMapAdded; it is null until the format has been
   * created.
   */
  private ConnectionActionFactory<ILcdDataSource, TLcdWFSClient> connectionSupport;

  /**
   * Create a new WFS client AddOn.
   */
  public TLcyWFSClientAddOn() {
    super(ALcyTool.getLongPrefix(TLcyWFSClientAddOn.class), ALcyTool.getShortPrefix(TLcyWFSClientAddOn.class));
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    // Assigned here so the format and the map actions built later share the same factory instance.
    connectionSupport = createConnectionSupport();
    // Passes modelCodec, which plugInto assigns before calling super.plugInto; if this ran before
    // that assignment, the format would receive null.
    return new TLcyWFSFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), modelCodec, connectionSupport);
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, false, false, null);
  }

  private ConnectionActionFactory<ILcdDataSource, TLcdWFSClient> createConnectionSupport() {
    // Combines a customizer panel built around the WFS connection GUI with the WFS connection
    // handler and the container factory, all tagged with the WFS service type.
    return new ConnectionActionFactory<ILcdDataSource, TLcdWFSClient>(
        new ConnectionCustomizerPanelFactory<>(createConnectionGui(), getLucyEnv()),
        new WfsConnectionHandler(getLucyEnv()),
        new WfsCustomizerContainerFactory(),
        SERVICE_TYPE,
        getLucyEnv());
  }

  private ServiceConnectionHandler<TLcdWFSClient, ILcdDataSource, WfsCustomizerContainer> createConnectionGui() {
    return new WfsConnectionGui();
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(
        new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.WFS_CLIENT}
    );
    ensureClassesLoaded();

    OWSTransportRegistry.register(aLucyEnv);

    // The codec's UID and class prefixes come from TLcyWFSFormat constants. It is built before
    // super.plugInto so that it already exists when the format is created.
    modelCodec = new WfsModelCodec(TLcyWFSFormat.UID_PREFIX + "modelCodec.", TLcyWFSFormat.CLASS_PREFIX + "model.", aLucyEnv);

    super.plugInto(aLucyEnv);
    // Registered after super.plugInto, because onMapAdded relies on connectionSupport, which is
    // only assigned once createBaseFormat has run.
    aLucyEnv.getCombinedMapManager().addMapManagerListener(ILcyGenericMapManagerListener.onMapAdded(this::onMapAdded), true);

    // Connections stored under the short-prefix urlCache preference key are migrated before the
    // predefined list is loaded.
    initUrlCache();
    loadPredefinedUrls();
  }

  private void initUrlCache() {
    ALcyProperties preferences = getPreferencesTool().getUserPreferences();
    String key = getShortPrefix() + URL_CACHE_KEY;
    PredefinedConnectionLoader.migrateFromProperties(getLucyEnv(), preferences, key, SERVICE_TYPE);
  }

  private void loadPredefinedUrls() {
    String predefinedURLListFileName = getPreferences().getString(getShortPrefix() + "predefinedurls.path", "lucy/wfsclient/predefined.wfs");
    PredefinedConnectionLoader.loadFromFile(predefinedURLListFileName, SERVICE_TYPE, getLucyEnv());
  }

  private void ensureClassesLoaded() {
    // Make sure this class is loaded.
    TLcdWFSProxyModel.class.getName();
  }

  private void onMapAdded(ILcyGenericMapComponent<?, ?> aMapComponent) {
    ILcdView mainView = aMapComponent.getMainView();
    // Only GXY and Lightspeed main views get the action, and other view types are ignored.
    if (mainView instanceof ILcdGXYView || mainView instanceof ILspView) {
      // The name and the short description share the same translated text; the thread name and the
      // true flag are passed through to the factory.
      ILcdAction action = connectionSupport.createAction(
          TLcyLang.getString("WFS Client..."),
          TLcyLang.getString("WFS Client..."),
          TLcyLang.getString("Web Feature Service URL"),
          "WFSActionConnectionThread",
          aMapComponent,
          null,
          true
      );
      // Gives the action an ID made of the short prefix plus WFSClientAction before it is inserted
      // into the action bars configured in the preferences.
      action.putValue("LuciadMapActionID", getShortPrefix() + "WFSClientAction");
      TLcyActionBarUtil.insertInConfiguredActionBars(
          action,
          aMapComponent,
          getLucyEnv().getUserInterfaceManager().getActionBarManager(),
          getPreferences());
    }
  }
}
