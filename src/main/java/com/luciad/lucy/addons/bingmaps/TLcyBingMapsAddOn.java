package com.luciad.lucy.addons.bingmaps;

import com.luciad.format.bingmaps.ELcdBingMapsMapStyle;
import com.luciad.format.bingmaps.ILcdBingMapsDataSource;
import com.luciad.format.bingmaps.TLcdBingMapsModelDescriptor;
import com.luciad.format.bingmaps.TLcdCustomBingMapsDataSource;
import com.luciad.format.bingmaps.TLcdCustomBingMapsDataSourceBuilder;
import com.luciad.format.bingmaps.copyright.gxy.TLcdBingMapsGXYCopyrightProvider;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.format.bingmaps.copyright.gxy.TLinBingMapsGXYCopyrightProviderSupport;
import com.luciad.internal.lucy.addons.bingmaps.BingMapsCopyrightBase;
import com.luciad.internal.lucy.addons.bingmaps.BingMapsLogoComponent;
import com.luciad.internal.lucy.addons.connectionmanager.PredefinedConnectionLoader;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.map.ALinAvoidExportFilter;
import com.luciad.internal.lucy.map.MapDecorationFactory;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.connection.ConnectionActionFactory;
import com.luciad.internal.lucy.util.connection.ConnectionFactory;
import com.luciad.internal.lucy.util.connection.TLcyConnectionCustomizerContainerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataSource;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Enables support for the BingMaps data source.
 */
public class TLcyBingMapsAddOn extends ALcyFormatAddOn {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyBingMapsAddOn.class);

  // Provider name of the Bing Maps connections
  private static final String providerName = "BingMaps";

  // Preference keys
  static final String cultureKey = "culture";
  static final String applicationIdKey = "applicationID";

  // URL cache key
  private static final String urlCacheKey = "BingMapsURLCacheKey";

  private ConnectionActionFactory<ILcdBingMapsDataSource, ILcdBingMapsDataSource> connectionManager;
  private CredentialsAction credentialsAction;

  /**
   * Checks whether a provided custom URL is valid for the Bing Maps API and can be added with the
   * {@link TLcyBingMapsAddOn}. The custom URL should contain a {quadkey} and an optional
   * {culture} placeholder. All other placeholders are not supported.
   *
   * @param aURL the URL to check
   * @return true when the custom URL has a valid format for the Bing Maps API
   */
  static boolean isSupportedUrl(String aURL) {
    // A URL without {quadkey}, or with {subdomain}, is rejected before any parsing is done.
    if (!aURL.contains("{quadkey}") || aURL.contains("{subdomain}")) {
      return false;
    }
    String url = aURL.replace("{quadkey}", "0");
    if (url.contains("{culture}")) {
      url = url.replace("{culture}", "en-US");
    }
    try {
      URI uri = new URI(url);
      // Only http and https are accepted. A relative URL has a null scheme, so it fails both
      // checks and returns false.
      return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
    } catch (URISyntaxException e) {
      return false;
    }
  }

  /**
   * Returns the action ID to add a layer of the given Bing Maps style through the UI.
   *
   * @param aStyle a BingMaps style
   * @return the action ID to add a layer with that style, or null if no action ID is provided
   */
  private static String actionIdFor(ELcdBingMapsMapStyle aStyle) {
    // A style with no entry here yields null, and the map listener then skips creating an action
    // for that style.
    switch (aStyle) {
      case AERIAL:
        return "aerialLayerAction";
      case ROAD:
        return "roadLayerAction";
      case AERIAL_WITH_LABELS:
        return "aerialLabelsLayerAction";
      case CANVAS_DARK:
        return "canvasDarkLayerAction";
      case CANVAS_GRAY:
        return "canvasGrayLayerAction";
      case CANVAS_LIGHT:
        return "canvasLightLayerAction";
      default:
        LOGGER.error("Unknow action ID for BingMaps style [" + aStyle + "]. It will be impossible to add " +
                     "a BingMaps layer with that style through the Lucy UI.");
        return null;
    }
  }

  public TLcyBingMapsAddOn() {
    super(ALcyTool.getLongPrefix(TLcyBingMapsAddOn.class),
          ALcyTool.getShortPrefix(TLcyBingMapsAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.BINGMAPS);

    // Make sure TLcdBingMapsModelDescriptor is loaded
    ensureDescriptorLoaded();

    // Create the action for setting the Bing credentials
    credentialsAction = new CredentialsAction(aLucyEnv, getShortPrefix() + applicationIdKey, this);
    credentialsAction.putValue("LuciadMapActionID", getShortPrefix() + "bingCredentialsAction");

    super.plugInto(aLucyEnv);

    // createBaseFormat normally sets connectionManager during super.plugInto. This is a fallback
    // with the default culture in case it did not.
    if (connectionManager == null) {
      connectionManager = new ConnectionActionFactory<>(new CustomizerPanelFactory(), new UrlDataSourceFactory("en-US"),
                                                        new TLcyConnectionCustomizerContainerFactory<>(), providerName, aLucyEnv);
    }

    // Create the data source factory used by all layer-creating actions.
    DataSourceFactory dataSourceFactory = new DataSourceFactory(credentialsAction, getShortPrefix() + applicationIdKey, this);

    // Register the credentials action in the configured action bars
    TLcyActionBarUtil.insertInConfiguredActionBars(
        credentialsAction,
        null,
        aLucyEnv.getUserInterfaceManager().getActionBarManager(),
        getPreferences());

    // Create an action to add a Bing Maps layer with a given style when the map is added
    aLucyEnv.getCombinedMapManager().addMapManagerListener(new ILcyGenericMapManagerListener<ILcdView, ILcdLayer>() {
      @Override
      public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
        // Only event id 0 is handled; the actions are created once for each new map component.
        if (aMapManagerEvent.getId() == 0) {
          ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> targetMapComponent = aMapManagerEvent.getMapComponent();

          // Create one action to add a layer per style
          Arrays.stream(ELcdBingMapsMapStyle.values()).forEach(style -> {
            String actionID = actionIdFor(style);
            if (actionID == null) {
              return;
            }
            BingMapsDataSourceAction action = new BingMapsDataSourceAction(style, targetMapComponent, dataSourceFactory, getLucyEnv());
            action.putValue("LuciadMapActionID", getShortPrefix() + actionID);
            TLcyActionBarUtil.insertInConfiguredActionBars(
                action,
                targetMapComponent,
                getLucyEnv().getUserInterfaceManager().getActionBarManager(),
                getPreferences());
          });

          // Create an action to add a layer from a custom URL
          ILcdAction customUrlAction = connectionManager.createAction(
              "openBingUrlAction",
              "Load custom Bing Maps URL",
              "Choose url",
              "BingThread",
              targetMapComponent,
              null,
              true
          );
          // The action ID is prefixed with the add-on short prefix, the same way the style actions
          // are, so the configured action bars can find it.
          customUrlAction.putValue("LuciadMapActionID", getShortPrefix() + "openBingUrlAction");
          TLcyActionBarUtil.insertInConfiguredActionBars(customUrlAction,
                                                         targetMapComponent,
                                                         getLucyEnv().getUserInterfaceManager().getActionBarManager(),
                                                         getPreferences());
        }
      }
    }, true);

    // Add copyright and logo to the map itself
    aLucyEnv.getMapManager().addMapManagerListener(new ILcyMapManagerListener() {
      @Override
      public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
        if (aMapManagerEvent.getId() == 0) {
          ILcyMapComponent mapComponent = aMapManagerEvent.getMapComponent();
          Component logo = createLogoComponent(mapComponent.getMainGXYView());
          if (logo != null && mapComponent.getMapOverlayPanel() != null) {
            mapComponent.getMapOverlayPanel().add(logo,
                                                  TLcdOverlayLayout.Location.valueOf(getPreferences().getString(getShortPrefix() + "logo.location", "NORTH_WEST")));
          }

          Component copyrightComponent = createCopyrightComponent(mapComponent.getMainGXYView());
          if (copyrightComponent != null && mapComponent.getMapOverlayPanel() != null) {
            mapComponent.getMapOverlayPanel().add(copyrightComponent,
                                                  TLcdOverlayLayout.Location.valueOf(getPreferences().getString(getShortPrefix() + "copyright.location", "SOUTH_WEST")));
          }
        }
      }
    }, true);

    // Add avoid-export filter
    aLucyEnv.addService(new ALinAvoidExportFilter() {

      @Override
      public boolean accept(ILcdLayer aLayer) {
        // Layers whose model belongs to this format are flagged by this avoid-export filter.
        return getFormat().isModelOfFormat(aLayer.getModel());
      }
    });

    // Create support copyright component for internal use
    aLucyEnv.addService(new MapDecorationFactory() {
      @Override
      public Component createCopyrightComponent(ILcdGXYView aGXYView) {
        return new SupportCopyrightPanel(aGXYView).getComponent();
      }

      @Override
      public Component createLogoComponent(ILcdGXYView aGXYView) {
        return TLcyBingMapsAddOn.this.createLogoComponent(aGXYView);
      }
    });

    // Runs last, once getLucyEnv is available, to move URL connections stored under the cache key
    // into the connection loader.
    registerUrlCacheKey();
  }

  private void ensureDescriptorLoaded() {
    TLcdBingMapsModelDescriptor.class.getName();
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    // The culture comes from preferences, defaulting to en-US, and is used for data sources built
    // from custom URLs.
    String culture = getPreferences().getString(getShortPrefix() + cultureKey, "en-US");

    // Create the connection manager
    connectionManager = new ConnectionActionFactory<>(new CustomizerPanelFactory(), new UrlDataSourceFactory(culture),
                                                      new TLcyConnectionCustomizerContainerFactory<>(), providerName, getLucyEnv());
    // Create a data source factory for the format
    DataSourceFactory dataSourceFactory = new DataSourceFactory(credentialsAction, getShortPrefix() + applicationIdKey, this);
    // This is called from super.plugInto, after credentialsAction has been set in plugInto.
    return new BingMapsFileFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(),
                                  connectionManager, this, dataSourceFactory);
  }

  private void registerUrlCacheKey() {
    ALcyProperties userPreferences = getLucyEnv().getPreferencesManager().getCurrentUserPreferences();

    String key = urlCacheKey;
    PredefinedConnectionLoader.migrateFromProperties(getLucyEnv(), userPreferences, key, providerName);
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // The other arguments to the wrapper tool are fixed values: true, false and null.
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, true, false, null);
  }

  /**
   * Creates a map attribution component for this add-on.
   *
   * @param aGXYView the view to create the component for
   * @return a new map attribution component
   */
  public Component createCopyrightComponent(ILcdGXYView aGXYView) {
    return new CopyrightPanel(aGXYView).getComponent();
  }

  /**
   * Creates a map logo component for this add-on.
   *
   * @param aGXYView the view to create the component for
   * @return a new map logo component
   */
  public Component createLogoComponent(ILcdGXYView aGXYView) {
    return new BingMapsLogoComponent<>(aGXYView).getComponent();
  }

  private class CopyrightPanel extends BingMapsCopyrightBase {
    public CopyrightPanel(ILcdGXYView aGXYView) {
      new TLcdBingMapsGXYCopyrightProvider(aGXYView, getCopyrightListener());
    }
  }

  private class SupportCopyrightPanel extends BingMapsCopyrightBase {
    private SupportCopyrightPanel(ILcdGXYView aGXYView) {
      TLinBingMapsGXYCopyrightProviderSupport support = new TLinBingMapsGXYCopyrightProviderSupport(aGXYView, getCopyrightListener());
      // With invokeImmediately set, requestCopyright delivers to the listener right away.
      support.setInvokeImmediately(true);
      support.requestCopyright();
    }
  }

  // Accepts connection containers holding a single custom Bing Maps data source (or none yet).
  private class CustomizerPanelFactory implements ILcyCustomizerPanelFactory{

    @Override
    public boolean canCreateCustomizerPanel(Object aObject) {
      if (aObject instanceof TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer) {
        TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer container =
            (TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer) aObject;
        List<ILcdDataSource> dataSources = container.getDataSources();
        // A panel is offered only when the container holds exactly one data source, either null (a
        // new connection) or a custom Bing Maps source.
        if (dataSources.size() == 1) {
          ILcdDataSource dataSource = dataSources.get(0);
          return (dataSource == null || dataSource instanceof TLcdCustomBingMapsDataSource);
        }
      }
      return false;
    }

    @Override
    public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
      return new UrlCustomizerPanel(new ILcdFilter() {
        @Override
        public boolean accept(Object aObject) {
          // The panel filter applies the same acceptance rule as the factory.
          return canCreateCustomizerPanel(aObject);
        }
      });
    }
  }

  private class UrlCustomizerPanel extends ALcyCustomizerPanel {
    public UrlCustomizerPanel(ILcdFilter aFilter) {
      super(aFilter);

      setLayout(new BorderLayout());
      JLabel label = new JLabel();
      label.setText("<html>" + TLcyLang.getString("Enter a valid BingMaps url:") + "<ul><li>" +
                    TLcyLang.getString("Must be a valid http or https url") +
                    "</li><li>" + TLcyLang.getString("Must contain {quadkey}: a placeholder for tile identifiers") +
                    "</li><li>" + TLcyLang.getString("Can optionally contain {culture}: a placeholder for the culture") +
                    "</li></ul></html>");
      label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      add(label, BorderLayout.CENTER);
    }

    @Override
    protected void updateCustomizerPanelFromObject() {
      // The panel only shows instructions, so there is nothing to update.
    }

    @Override
    protected boolean applyChangesImpl() {
      // We have no changes to apply.
      return true;
    }
  }

  private class UrlDataSourceFactory implements ConnectionFactory<ILcdBingMapsDataSource> {

    private String culture;

    public UrlDataSourceFactory(String aCulture) {
      culture = aCulture;
    }

    @Override
    public boolean canHandle(String aURL) {
      return isValidUrl(aURL);
    }

    public ILcdBingMapsDataSource createDataSource(String aURL) {
      return buildDataSource(aURL);
    }

    private ILcdBingMapsDataSource buildDataSource(String aURL) {
      return new TLcdCustomBingMapsDataSourceBuilder(aURL).culture(culture).build();
    }

    @Override
    public boolean isValidUrl(String aURL) {
      // The same rule as isSupportedUrl: it needs {quadkey}, rejects {subdomain}, and allows only
      // http or https.
      return isSupportedUrl(aURL);
    }

    @Override
    public ILcdBingMapsDataSource createSource(String s) {
      return createDataSource(s);
    }
  }
}
