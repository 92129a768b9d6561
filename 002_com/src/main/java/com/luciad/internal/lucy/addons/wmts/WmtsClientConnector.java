package com.luciad.internal.lucy.addons.wmts;

import com.luciad.internal.lucy.util.connections.ConnectionActionFactory;
import com.luciad.internal.lucy.util.connections.layers.CustomizerPanelFactory;
import com.luciad.internal.lucy.util.connections.layers.LayerSelectorBase;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ogc.wmtsclient.TLcyWMTSClientAddOn;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.DataSourceHandler;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataSource;
import com.luciad.ogc.wmts.client.TLcdWMTSDataSource;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.gui.ILcdAction;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Creates WMTSClientConnection instances, by combining knowledge on how to:
 * <ul>
 *   <li>connect to a WMTS server</li>
 *   <li>create an appropriate content panel for layer and style selection</li>
 * </ul>
 */
public final class WmtsClientConnector {
  /**
   * Named after the add-on class and shared by the other classes in this package.
   */
  static final Logger LOG = LoggerFactory.getLogger(TLcyWMTSClientAddOn.class);

  private final ConnectionActionFactory<ILcdDataSource, ILcdDataSource> delegate;

  /**
   * Constructor.
   *
   * @param aContext      the application context
   * @param aProperties   the (Lucy) preferences instance
   * @param aClientNameId the id of the WMTS client dialog
   */
  public WmtsClientConnector(ILcyLucyEnv aContext, String aModelName, ALcyProperties aProperties, String aClientNameId) {
    // Combines the layer selection panel, the URL check and connection test, and the creation of
    // connections.
    delegate = new ConnectionActionFactory<>(
        new CustomizerPanelFactory<>(
            createConnectionOptions(),
            aContext
        ),
        new WmtsServiceConnector(aContext),
        new WmtsConnectionFactory(aContext),
        aClientNameId,
      aContext
    );
  }

  public ConnectionActionFactory<ILcdDataSource, ILcdDataSource> getDelegate() {
    return delegate;
  }

  private static LayerSelectorBase<ILcdDataSource, ILcdDataSource, WmtsConnection> createConnectionOptions() {
    // Positional flags in constructor order: add to map, single model, data format options and
    // model reference options are off; altitude and zip options are on.
    return new WmtsDataSourceLoader(
        false,
        false,
        false,
        false,
        true,
        true
    );
  }

  /**
   * Creates an {@link com.luciad.gui.MenuAction} to create a WMTS connection.
   * @param aMapComponent the {@link ILcyGenericMapComponent}
   * @return the {@link com.luciad.gui.MenuAction}
   */
  public ILcdAction showConnectionDialog(ILcyGenericMapComponent<?, ?> aMapComponent) {
    // Uses the same "WMTSClientConnection" identifier as createModelConnection.
    return delegate.createAction(
        Language.getString("WMTS Client..."),
        Language.getString("WMTS Client"),
        Language.getString("WMTS Service URL"),
        "WMTSClientConnection", // NOI18N
        aMapComponent,
        null,
        true
    );
  }

  public DataSourceHandler createModelConnection() {
    return delegate.createDataSourceHandler(
        Language.getString("WMTS Client"),
        Language.getString("WMTS Client"),
        "WMTSClientConnection", // NOI18N
        true
    );
  }

  /**
   * Check the parameters in WMTS capabilities url
   */
  public static boolean isValidWmtsUrl(String aCapabilitiesURL) {
    // A null URL is not caught here and throws NullPointerException.
    try {
      // The check is case-insensitive. "...?SERVICE=WMS" is rejected, while
      // "...?service=WMTS&request=GetCapabilities" and URLs without any service parameter pass
      // this step.
      if (aCapabilitiesURL.toLowerCase().contains("service=") && !aCapabilitiesURL.toLowerCase().contains("service=wmts")) {
        return false;
      }

      URI uri = new URI(aCapabilitiesURL);

      // the URL must not point to a specific layer
      boolean isNoLayerUrl = TLcdWMTSDataSource.newBuilder().at(uri).build().getLayer() == null;
      boolean hasSupportedScheme = "http".equalsIgnoreCase(uri.getScheme()) ||
          "https".equalsIgnoreCase(uri.getScheme());

      boolean valid = isNoLayerUrl && hasSupportedScheme;

      LOG.trace("WMTS URL [" + aCapabilitiesURL + "]: valid ? " + valid);

      return valid;
    } catch (URISyntaxException e) {
      LOG.trace("Exception when trying to construct a URI from [" + aCapabilitiesURL + "]", e);
      return false;
    }
  }

}
