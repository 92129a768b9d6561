/*
 * Builds a WMTS connection workflow on a ConnectionActionFactory from three parts: a URL-level
 * connection factory, a container factory that opens a WMTS client for an existing data source,
 * and a dialog handler that reads from that container. A typed URL is screened by isWmtsUrl and
 * tested by creating a client. The container then exposes the client, its capabilities and the
 * server URI. From these the handler lists layers as datasets and turns each chosen dataset into
 * one TLcdWMTSDataSource.
 */
package com.luciad.internal.lucy.addons.wmts;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.util.connection.ConnectionActionFactory;
import com.luciad.internal.lucy.util.connection.ConnectionFactory;
import com.luciad.internal.lucy.util.connection.TLcyConnectionCustomizerContainerFactory;
import com.luciad.internal.lucy.util.connection.gui.ConnectionCustomizerPanelFactory;
import com.luciad.internal.lucy.util.connection.gui.ServiceConnectionHandler;
import com.luciad.internal.util.TLinExceptionUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ogc.wmtsclient.TLcyWMTSClientAddOn;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataSource;
import com.luciad.ogc.ows.model.TLcdOWSCapabilitiesBase;
import com.luciad.ogc.ows.model.TLcdOWSDecodingException;
import com.luciad.ogc.ows.model.TLcdOWSServerException;
import com.luciad.ogc.ows.model.TLcdOWSServiceIdentification;
import com.luciad.ogc.ows.model.TLcdOWSTransportException;
import com.luciad.ogc.ows.model.TLcdOWSUnsupportedVersionException;
import com.luciad.ogc.wmts.client.TLcdWMTSClient;
import com.luciad.ogc.wmts.client.TLcdWMTSDataSource;
import com.luciad.ogc.wmts.client.TLcdWMTSDataSourceBuilder;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Provides a {@link ConnectionActionFactory} for connecting to a WMTS server.
 */
public final class WmtsConnection {
  /**
   * Logs under the WMTS client add-on's class name, so its trace output is controlled by that
   * logger's settings.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyWMTSClientAddOn.class);

  private final ConnectionActionFactory<ILcdDataSource, ILcdDataSource> connection;

  /**
   * Creates a new instance.
   * @param aLucyEnv The Lucy application.
   * @param aShortPrefix The short prefix (unused).
   * @param aAllPreferences The application preferences (unused).
   * @param aConnectionTypeIdentifier The unique id of the establishable WMTS connection type
   */
  public WmtsConnection(ILcyLucyEnv aLucyEnv, String aShortPrefix, ALcyProperties aAllPreferences, final String aConnectionTypeIdentifier) {
    // Only the environment and the type identifier are passed on; the prefix and preferences
    // arguments take no part in building the factory.
    connection = new ConnectionActionFactory<>(
        new ConnectionCustomizerPanelFactory<>(createConnectionGui(), aLucyEnv),
        new WmtsConnectionHandler(aLucyEnv),
        new WmtsCustomizerContainerFactory(aLucyEnv),
        aConnectionTypeIdentifier,
        aLucyEnv
    );
  }

  public ConnectionActionFactory<ILcdDataSource, ILcdDataSource> getConnection() {
    return connection;
  }

  /*
  GUI
   */
  private static ServiceConnectionHandler<ILcdDataSource, ILcdDataSource, WmtsCustomizerContainer> createConnectionGui() {
    // The three overrides below all read from a WmtsCustomizerContainer, whose client and URI are
    // null when no client could be made; each override then returns an empty result.
    return new ServiceConnectionHandler<ILcdDataSource, ILcdDataSource, WmtsCustomizerContainer>(false, false, false, false, true, true) {

      @Override
      protected boolean canHandleContainer(TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer aConnectionCustomizerContainer) {
        // Any other container type is refused, which is what makes the casts-free use of
        // WmtsCustomizerContainer in the methods below rely on this check.
        return aConnectionCustomizerContainer instanceof WmtsCustomizerContainer;
      }

      @Override
      protected List<ILcdDataSource> createDataSources(List<Dataset> aDatasets,
                                                       boolean aCreateSingleDatasourcePerDataset,
                                                       ServiceInfo aServiceInfo,
                                                       WmtsCustomizerContainer aConnectionCustomizerContainer) {
        URI uri = aConnectionCustomizerContainer.getURI();
        // The URI is only set when the container was built from a data source, so a client-less
        // container yields no data sources.
        if(uri == null) {
          return Collections.emptyList();
        }

        // Each dataset becomes exactly one data source, carrying its identifier as layer and its
        // selected style.
        return aDatasets.stream()
                        .map(dataset -> {
                          TLcdWMTSDataSourceBuilder builder = TLcdWMTSDataSource.newBuilder()
                                                                                 .fromUri(uri)
                                                                                 .setLayer(dataset.getIdentifier())
                                                                                 .setStyle(dataset.getSelectedStyle());
                          // Copies every dimension with the value picked for it, e.g. a TIME
                          // dimension with a selected value becomes putDimension("TIME", that
                          // value).
                          dataset.getDimensionNames().forEach(dimension -> builder.putDimension(dimension, dataset.getSelectedDimensionValue(dimension)));
                          return builder.build();
                        })
                        .collect(Collectors.toList());
      }

      @Override
      protected List<Dataset> fetchDatasets(WmtsCustomizerContainer aConnectionCustomizerContainer) throws IOException {
        // Null for the fallback container, giving an empty list rather than an error.
        TLcdWMTSClient wmtsClient = aConnectionCustomizerContainer.getClient();
        if(wmtsClient == null) {
          return Collections.emptyList();
        }

        // Maps each server layer to a Dataset whose styles are pairs of the style with itself and
        // whose dimensions pair each name with a fresh ArrayList of its values, so later edits of
        // that list do not touch the layer's own collection.
        return wmtsClient.getLayers().stream()
                         .map(layer -> new Dataset(layer.getId(),
                                                   layer.getTitle(),
                                                   layer.getTitle(),
                                                   layer.getAbstract(),
                                                   layer.getStyles().stream()
                                                        .map(style -> new TLcdPair<>(style, style))
                                                        .collect(Collectors.toList()),
                                                   layer.getDimensionNames().stream()
                                                        .map(dimension -> new TLcdPair<String, List<String>>(dimension, new ArrayList<>(layer.getDimensionValues(dimension))))
                                                        .collect(Collectors.toList()),
                                                   new TLcdGeodeticReference(),
                                                   layer.getBounds()))
                         .collect(Collectors.toList());
      }

      @Override
      protected ServiceInfo fetchServiceInfo(WmtsCustomizerContainer aConnectionCustomizerContainer) throws IOException {
        TLcdOWSCapabilitiesBase capabilities = aConnectionCustomizerContainer.getCapabilities();
        // Null capabilities come from a container without a client; null is returned so no service
        // info is shown.
        if(capabilities == null) {
          return null;
        }

        // Only title and abstract are taken from the service identification; the third field is
        // always an empty list.
        TLcdOWSServiceIdentification serviceIdentification = capabilities.getServiceIdentification();
        return new ServiceInfo(
            serviceIdentification.getTitle(),
            serviceIdentification.getAbstract(),
            Collections.emptyList()
        );
      }
    };
  }

  /**
   * Creates an action to connect to a WMTS server for the given map component.
   * @param aTargetMapComponent A map component for which the connection will be activated.
   *
   * @return An action to connect to a WMTS server.
   */
  public ILcdAction createConnectionAction(ILcyGenericMapComponent<?, ?> aTargetMapComponent) {
    // Uses the same "WMTSClientConnection" key as createDataSourceHandler, which links the action
    // and the handler to one connection type.
    return connection.createAction(
        TLcyLang.getString("WMTS Client..."),
        TLcyLang.getString("WMTS Client"),
        TLcyLang.getString("WMTS Service URL"),
        "WMTSClientConnection",
        aTargetMapComponent, null,
        true

    );
  }

  /**
   * Creates a data source handler for WMTS connections.
   *
   * @return a data source handler for WMTS connections.
   */
  public ALcyDataSourceHandler createDataSourceHandler() {
    // Shares the key string with createConnectionAction; changing one without the other separates
    // them.
    return connection.createDataSourceHandler(
        TLcyLang.getString("WMTS Client"),
        TLcyLang.getString("WMTS Client"),
        "WMTSClientConnection",
        true
    );
  }

  /**
   * Returns whether the given string is a valid WMTS server URL.
   * @param aURL The URL to check the content of.
   * @return whether the given string is a WMTS server URL.
   * There is no 100% guarantee that it is a valid URL. This method only checks if the given URL is
   * not using a substantially different protocol.
   * This is accepted if there is a "service" parameter with value "WMTS" or if there is no "service" parameter at all.
   */
  public static boolean isWmtsUrl(String aURL) {
    try {
      if (aURL.toLowerCase().contains("service=") && !aURL.toLowerCase().contains("service=wmts")) {
        return false;
      }
      URI uri = new URI(aURL);
      // The data source is built from the URI only to inspect which layer it names.
      TLcdWMTSDataSource wmtsDataSource = TLcdWMTSDataSource.newBuilder().fromUri(uri).build();
      boolean result = wmtsDataSource.getLayer() == null &&
                       ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()));
      LOGGER.trace("WMTS URL [" + aURL + "]: valid ? " + result);
      return result;
    } catch (URISyntaxException e) {
      // Malformed input such as a URL with spaces ends here as false, logged only at trace level.
      LOGGER.trace("Exception when trying to construct a URI from [" + aURL + "]", e);
      return false;
    }
  }

  /**
   * Called with a data source when one is being edited; it then tries to open a client for it.
   */
  private static class WmtsCustomizerContainerFactory extends TLcyConnectionCustomizerContainerFactory<ILcdDataSource, ILcdDataSource> {
    private final ILcyLucyEnv fLucyEnv;

    WmtsCustomizerContainerFactory(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
    }

    @Override
    public TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer<ILcdDataSource, ILcdDataSource> createContainer(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent,
                                                                                                   ILcdDataSource aObject,
                                                                                                   ILcdDataSource aDataSource) {
      // Any failure, including a data source that is not a TLcdWMTSDataSource or a server error,
      // is swallowed and falls through to the client-less container.
      if(aDataSource != null) {
        try {
          return new WmtsCustomizerContainer(aTargetMapComponent, aDataSource, this.fLucyEnv);
        } catch (Exception e) {
          // Falls back to a container without a client
        }
      }
      // This container has a null client and URI, so the dialog handler lists nothing and builds
      // no data sources.
      return new WmtsCustomizerContainer(aTargetMapComponent);
    }
  }

  /**
   * Decides whether a URL belongs to a WMTS server and turns it into a data source.
   */
  private static class WmtsConnectionHandler implements ConnectionFactory<ILcdDataSource> {
    private final ILcyLucyEnv fLucyEnv;

    WmtsConnectionHandler(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
    }

    /**
     * Tries to connect to a WMTS server on the given URL by creating a WMTS client for it.
     *
     * @param aURL the URL to connect
     * @return Whether the connection was successful.
     */
    @Override
    public boolean canHandle(String aURL) {
      WmtsConnection.LOGGER.trace("WMTS: Trying to connect to [" + aURL + "]");
      // The cheap syntax screen runs first, so a client is only created for URLs that pass
      // isWmtsUrl.
      if (!isValidUrl(aURL)) {
        return false;
      }
      try {
        // The client is created only as a test and is not kept; success alone means the URL is
        // handled.
        WmtsClients.createClient(URI.create(aURL), fLucyEnv);
        return true;
      } catch (Exception e) {
        // SSL handshake failures are raised to warn level; all other failures are logged only at
        // trace.
        if (TLinExceptionUtil.isSSLHandShakeProblem(e)) {
          WmtsConnection.LOGGER.warn("Problem connecting as WMTS server to " + aURL + '\n' + e.getMessage(), e);
        }
        WmtsConnection.LOGGER.trace("WMTS: creating the TLcdWMTSClient instance for [" + aURL + "] failed", e);
        return false;
      }
    }

    /**
     * Create an {@link ILcdDataSource} representing the WMTS client with the given URL
     *
     * @param aURL the URL to connect
     *
     * @return TLcdWMTSDataSource representing the WMTS client with the given URL
     */
    public ILcdDataSource createDataSource(String aURL) {
      return buildDataSource(aURL);
    }

    /**
     * Builds from the raw string and does no validation here; callers are expected to pass a URL
     * that canHandle accepted.
     */
    private TLcdWMTSDataSource buildDataSource(String aURL) {
      return TLcdWMTSDataSource.newBuilder()
                               .fromUriString(aURL)
                               .build();
    }

    @Override
    public boolean isValidUrl(String aURL) {
      return WmtsConnection.isWmtsUrl(aURL);
    }

    @Override
    public ILcdDataSource createSource(String aURL) {
      return createDataSource(aURL);
    }
  }

  /**
   * Holds the map component, data source, WMTS client and server URI that the dialog handler
   * reads.
   */
  public static class WmtsCustomizerContainer extends TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer<ILcdDataSource, ILcdDataSource> {
    private final TLcdWMTSClient client;
    /**
     * Left null by the first constructor and set only by the second.
     */
    private URI uri;

    /**
     * Produces the fallback state with no client or URI, used when there is no data source or
     * connecting failed.
     */
    WmtsCustomizerContainer(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent) {
      super(aTargetMapComponent, null);
      this.client = null;
    }

    /**
     * Opens a client right away, so server, transport, version and decoding failures surface here
     * as the declared exceptions.
     */
    WmtsCustomizerContainer(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent, ILcdDataSource aDataSource, ILcyLucyEnv aLucyEnv) throws TLcdOWSServerException, TLcdOWSTransportException, TLcdOWSUnsupportedVersionException, TLcdOWSDecodingException {
      super(aTargetMapComponent, aDataSource);
      // The cast assumes the data source is a TLcdWMTSDataSource; another type throws
      // ClassCastException, which the factory catches.
      this.uri = ((TLcdWMTSDataSource) aDataSource).getURI();
      this.client = WmtsClients.createClient(uri, aLucyEnv);
    }

    /**
     * Returns null when there is no client instead of throwing.
     */
    public TLcdOWSCapabilitiesBase getCapabilities() {
      return client == null ? null : client.getCapabilities();
    }

    public TLcdWMTSClient getClient() {
      return client;
    }

    public URI getURI() {
      return uri;
    }
  }


}
