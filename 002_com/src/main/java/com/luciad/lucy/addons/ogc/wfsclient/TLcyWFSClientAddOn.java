/*
 * Adds a WFS client to the Lucy environment. plugInto checks the WFS product feature, installs IO
 * support and builds the model codec, then calls super.plugInto. After that it adds a connect
 * action to each map component and registers the URL cache and predefined URLs. createBaseFormat
 * builds the shared web service connector and hands it, with the model codec, to TLcyWFSFormat.
 * modelCodec must therefore be set before the format is built, and addClientAction relies on
 * dataSourceFactory having been created by createBaseFormat.
 */
package com.luciad.lucy.addons.ogc.wfsclient;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.ogc.wfs.WfsModelCodec;
import com.luciad.internal.lucy.addons.urls.ServiceUrlRegistry;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.io.IOInitializer;
import com.luciad.internal.lucy.util.ProductFeature;
import com.luciad.internal.lucy.util.ProductFeatureCheck;
import com.luciad.internal.lucy.util.connection.WebServiceConnector;
import com.luciad.internal.lucy.util.connection.selection.AbstractLayerSelectionHandler;
import com.luciad.internal.lucy.util.connection.selection.DataSourceSelector;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.BalloonContentProviderMorpher;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.lucy.util.PrefixUtil;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataSource;
import com.luciad.ogc.wfs.client.WFSClient;
import com.luciad.ogc.wfs.client.WFSProxyModel;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.lightspeed.ILspView;

import static com.luciad.lucy.util.language.LanguageUtil.translate;

/**
 * <p>A Lucy add-on for the Web Feature Server (WFS) client functionality.
 * </p><p>
 * Properties:
 *  <ul>
 *   <li>predefinedurls.path - path to predefined.wfs. Default is
 *       "lucy/wfsclient/predefined.wfs".</li>
 *  </ul>
 *  </p>
 */
public class TLcyWFSClientAddOn extends ALcyFormatAddOn {

  /**
   * Service key passed to the connector and to both URL registrations, so all of them refer to the
   * same WFS entry.
   */
  private static final String serviceName = "WFS";
  /**
   * Suffix of the preference key for the URL cache; registerUrlCache prepends the short prefix.
   */
  private static final String urlCacheKey = "urlCache";
  /**
   * Null until plugInto runs; createBaseFormat passes whatever value it holds to the format.
   */
  WfsModelCodec modelCodec;
  /**
   * Assigned only in createBaseFormat; the format and every map connect action share this one
   * instance.
   */
  private WebServiceConnector<ILcdDataSource, WFSClient> dataSourceFactory;

  /**
   * Both prefixes come from this class, so preference and action keys stay tied to the add-on's
   * class name.
   */
  public TLcyWFSClientAddOn() {
    super(PrefixUtil.getLongPrefix(TLcyWFSClientAddOn.class), PrefixUtil.getShortPrefix(TLcyWFSClientAddOn.class));
  }

  @Override
  protected FormatContext createBaseFormat() {
    // The connector is kept in a field before the format is built so addClientAction can later
    // reuse the same instance.
    dataSourceFactory = createDataSourceFactory();
    return new TLcyWFSFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), modelCodec, dataSourceFactory);
  }

  @Override
  protected final FormatContext createFormatWrapper(FormatContext baseFormat) {
    // Final, so subclasses can replace the base format but not this wrapping step.
    return SharedModelsFormatWrapper.wrapFormat(baseFormat, false, false, null);
  }

  /**
   * Combines feature type selection, WFS URL checking and data source creation under the "WFS"
   * service name.
   */
  private WebServiceConnector<ILcdDataSource, WFSClient> createDataSourceFactory() {
    return new WebServiceConnector<>(
      new DataSourceSelector<>(createFeatureTypeHandler(), getLucyEnv()),
      new WfsConnectionChecker(getLucyEnv()),
      new WfsDataSourceProvider(),
      serviceName,
      getLucyEnv()
    );
  }

  private AbstractLayerSelectionHandler<WFSClient, ILcdDataSource, WfsClientHolder> createFeatureTypeHandler() {
    return new WfsDataSourceHandler();
  }

  @Override
  public void plugInto(ILcyLucyEnv lucy) {
    // The WFS client product feature is checked before any set-up work is done.
    ProductFeatureCheck.require(new ProductFeature[]{ProductFeature.WFS_CLIENT});

    // Referencing WFSProxyModel makes sure the class is loaded before the format and codecs use
    // it.
    touchWfsClass();

    IOInitializer.install(lucy);

    // Codec UID prefix "com.luciad.lucy.addons.ogc.wfsclient.TLcyWFSClientAddOn.modelCodec." and
    // property prefix "TLcyWFSClientAddOn.model.".
    modelCodec = new WfsModelCodec(
            TLcyWFSFormat.packagePrefix + TLcyWFSFormat.classPrefix + "modelCodec.",
            TLcyWFSFormat.classPrefix + "model.",
            lucy
    );

    // Comes after the codec is assigned so the format created from here receives a non-null
    // modelCodec.
    super.plugInto(lucy);

    // Register client action after view addition
    lucy.getMapManager().addMapManagerListener(MapManagerListener.onMapComponentAdded(this::addClientAction), true);

    // Both registrations read preferences, so they run after super.plugInto has set up the add-on.
    registerUrlCache();
    registerPredefinedUrls();
  }

  private void registerUrlCache() {
    ALcyProperties basicProperties = getPreferencesTool().getBasicProperties();
    // For example, the short prefix followed by "urlCache".
    String cacheKey = getShortPrefix() + urlCacheKey;
    ServiceUrlRegistry.registerUrlCache(getLucyEnv(), basicProperties, cacheKey, serviceName);
  }

  private void registerPredefinedUrls() {
    // The key is the short prefix plus "predefinedurls.path"; when it is absent, the bundled
    // "lucy/wfsclient/predefined.wfs" is used.
    ServiceUrlRegistry.registerPredefinedUrls(getPreferences().getString(getShortPrefix() + "predefinedurls.path", "lucy/wfsclient/predefined.wfs"), serviceName, getLucyEnv());
  }

  private void touchWfsClass() {
    // Refers to the WFS proxy model class
    WFSProxyModel.class.getName();
  }

  /**
   * Only GXY and Lightspeed main views get the action; other view types are skipped without error.
   */
  private void addClientAction(ILcyGenericMapComponent<?, ?> mc) {
    ILcdView v = mc.getMainView();
    if (v instanceof ILcdGXYView || v instanceof ILspView) {
      ILcdAction action = dataSourceFactory.createConnectAction(
              translate("WFS Client..."),
              translate("WFS Client..."),
              translate("Web Feature Service URL"),
              "WFSActionConnectionThread",
              mc,
              null,
              true);
      // The action ID is the short prefix plus "WFSClientAction", which lets preferences place it
      // in the action bars.
      action.putValue("LuciadMapActionID", getShortPrefix() + "WFSClientAction");

      BalloonContentProviderMorpher.insertAction(action, mc, getLucyEnv().getUserInterfaceManager().getActionBarManager(), getPreferences());
    }
  }
}
