package com.luciad.ogc.wmts.client;

import com.luciad.imaging.LevelBoundsMode;
import com.luciad.imaging.ResolutionMode;
import com.luciad.internal.imaging.image.MultilevelTileImage;
import com.luciad.internal.io.IOUtil;
import com.luciad.internal.ogc.exception.report.ExceptionReports;
import com.luciad.internal.ogc.http.client.HttpUtil;
import com.luciad.internal.ogc.http.client.StreamFactoryConnector;
import com.luciad.internal.ogc.util.ExceptionReportUtil;
import com.luciad.internal.ogc.util.VendorParameterUtil;
import com.luciad.internal.ogc.wmts.WMTSConstants;
import com.luciad.internal.ogc.wmts.client.GetCapabilitiesRequest;
import com.luciad.internal.ogc.wmts.client.GetFeatureInfoRequest;
import com.luciad.internal.ogc.wmts.client.GetTileRequest;
import com.luciad.internal.ogc.wmts.client.WMTSTileSet;
import com.luciad.internal.ogc.wmts.decoder.CapabilitiesDecoder;
import com.luciad.internal.ogc.wmts.model.Layer;
import com.luciad.internal.ogc.wmts.model.LayerTileMatrixSetLink;
import com.luciad.internal.ogc.wmts.model.ResourceType;
import com.luciad.internal.ogc.wmts.model.Style;
import com.luciad.internal.ogc.wmts.model.TileMatrix;
import com.luciad.internal.ogc.wmts.model.TileMatrixLimits;
import com.luciad.internal.ogc.wmts.model.TileMatrixSet;
import com.luciad.internal.util.QueryParameters;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.ogc.common.model.AuthenticationException;
import com.luciad.ogc.common.model.Capabilities;
import com.luciad.ogc.common.model.CodeType;
import com.luciad.ogc.common.model.Connector;
import com.luciad.ogc.common.model.Constraint;
import com.luciad.ogc.common.model.ContentDescription;
import com.luciad.ogc.common.model.DCP;
import com.luciad.ogc.common.model.DefaultConnector;
import com.luciad.ogc.common.model.HTTP;
import com.luciad.ogc.common.model.HttpException;
import com.luciad.ogc.common.model.Operation;
import com.luciad.ogc.common.model.OperationsMetadata;
import com.luciad.ogc.common.model.Request;
import com.luciad.ogc.common.model.RequestException;
import com.luciad.ogc.common.model.RequestMethod;
import com.luciad.ogc.common.model.Response;
import com.luciad.ogc.common.model.ServiceException;
import com.luciad.ogc.common.model.VersionException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * This class represents an OGC Compliant WMTS Client. All interaction with an OGC WMTS server should be
 * performed through this class and its different service methods.
 *
 * When constructing this class, a capabilities document is read immediately. These capabilities specify the data available at a
 * server, and its corresponding connection parameters. A capabilities request cannot be sent twice for the same client.
 */
public class TLcdWMTSClient {
  /**
   * System property name; when set to "true" the tile row limits of GeoWebCache capabilities are
   * shifted down by one and the Bad Request hint in handleTileError is no longer logged.
   */
  private static final String fixTileRowsProperty = TLcdWMTSClient.class.getName() + ".fixGeoWebCacheTileRows";
  static final com.luciad.util.logging.Logger logger = com.luciad.util.logging.LoggerFactory.getLogger(TLcdWMTSClient.class.getName());

  private final Map<String, Operation> operations = new HashMap<>();
  private final Connector connector;
  final URI serviceUri;

  private final Collection<com.luciad.ogc.wmts.WMTSLayer> layers = new ArrayList<>();
  private final Map<String, LayerHelper> layersById = new HashMap<>();
  private final boolean cacheEnabled;
  private final boolean validationEnabled;
  private String supportedVersion = WMTSConstants.DEFAULT_VERSION;
  private Map<String, String> vendorParameters;
  private com.luciad.internal.ogc.wmts.model.WMTSCapabilities capabilities;

  /**
   * Makes the GeoWebCache hint a warning only the first time; later occurrences are logged at
   * debug level so a failing tile pyramid does not flood the log.
   */
  private boolean geoWebCacheWarned = false;

  /**
   * Initializes a WMTS client for the given service URL, using the default
   * resource connector.
   *
   * @param aService the URL of the capabilities document
   *
   * @throws ServiceException one of the documents is malformed
   * @throws RequestException a general request error occurred
   * @throws VersionException if the version requested is not compatible with the version
   *                                  of the WMTS request this class implements
   * @throws AuthenticationException if 401 Unauthorized
   */
  public TLcdWMTSClient(URI aService) throws ServiceException, RequestException, AuthenticationException, VersionException {
    this(aService, new DefaultConnector());
  }

  /**
   * Initializes a WMTS client for the given service URL, using a resource
   * connector with the given factory.
   *
   * @param aService the URL of the capabilities document
   * @param aInputStreamFactory the input stream factory to use
   *                       with the default resource connector
   *
   * @throws ServiceException one of the documents is malformed
   * @throws RequestException a general request error occurred
   * @throws VersionException if the version requested is not compatible with the version
   *                                  of the WMTS request this class implements
   * @throws AuthenticationException if 401 Unauthorized
   */
  public TLcdWMTSClient(URI aService, com.luciad.io.factory.InputStreamProvider aInputStreamFactory) throws ServiceException, RequestException, AuthenticationException, VersionException {
    this(aService, aInputStreamFactory == null ?
                   null :
                   new com.luciad.internal.ogc.http.client.StreamFactoryConnector(aInputStreamFactory));
  }

  /**
   * Initializes a WMTS client for the given service URL, using the given
   * resource connector.
   *
   * @param aService the URL of the capabilities document
   * @param aConnector the connector to use
   *
   * @throws ServiceException one of the documents is malformed
   * @throws RequestException a general request error occurred
   * @throws VersionException if the version requested is not compatible with the version
   *                                  of the WMTS request this class implements
   * @throws AuthenticationException if 401 Unauthorized
   */
  public TLcdWMTSClient(URI aService, Connector aConnector) throws ServiceException, RequestException, AuthenticationException, VersionException {
    this(aService, aConnector, false, true);
  }

  TLcdWMTSClient(URI aService, Connector aConnector, boolean aCacheEnabled,
                 boolean aValidationEnabled)
      throws ServiceException, RequestException, AuthenticationException, VersionException {
    serviceUri = aService;
    // A null connector falls back to the default connector, so passing a null input stream factory
    // in the public constructor also ends up here.
    connector = aConnector == null ? new DefaultConnector() : aConnector;
    cacheEnabled = aCacheEnabled;
    validationEnabled = aValidationEnabled;
    try {
      // Query parameters of the service URI are kept as vendor parameters and later added to every
      // operation from the capabilities. If decoding fails, the field stays null and only a
      // warning is logged.
      vendorParameters = QueryParameters.parse(aService.getQuery());
    } catch (UnsupportedEncodingException e) {
      logger.warn("Could not determine vendor parameters for URI " + aService, e);
    }

    // The capabilities are fetched in the constructor, so a client that constructs successfully
    // always has capabilities, operations and layers filled in.
    fetchCapabilities(new GetCapabilitiesRequest());
  }

  /**
   * Returns the capabilities of the WMTS server that this class is created for.
   *
   * @return capabilities of the WMTS server
   *
   * @see com.luciad.internal.ogc.wmts.model.WMTSCapabilities
   */
  public synchronized Capabilities getCapabilities() {
    return capabilities;
  }

  /**
   * Returns the {@link Response} transfer object for a given {@link FeatureInfoRequest}.
   *
   * @param aFeatureInfoRequest the feature info request
   * @return the result
   *
   * @throws ServiceException unreadable document response
   * @throws RequestException if the request failed
   * @throws AuthenticationException if 401 Unauthorized
   */
  public synchronized Response getFeatureInfo(FeatureInfoRequest aFeatureInfoRequest)
      throws ServiceException, RequestException, AuthenticationException {
    GetFeatureInfoRequest request = buildRequest(aFeatureInfoRequest);

    List<ResourceURL> resourceURLTemplates = getLayerById(request.getLayer()).
        findEntries(request.getInfoFormat(), ResourceType.FEATURE_INFO);
    // A non-null list means the layer publishes REST resource URLs for this info format; each one
    // is tried in turn, otherwise the KVP operation from the capabilities is used.
    if (resourceURLTemplates != null) {
      RequestException restException = null;
      for (ResourceURL resourceURL : resourceURLTemplates) {
        try {
          request.setResourceUrlTemplate(resourceURL.getTemplate());
          return executeOperation("GetFeatureInfo", request, resourceURL.getBaseUri());
        } catch (RequestException e) {
          if (logger.isTraceEnabled()) {
            logger.trace("REST request for resource URL: " + resourceURL + " failed: " + e.getMessage(), e);
          }
          // Walks the whole cause chain, because the HttpException may be wrapped more than once;
          // a fatal HTTP error stops the loop instead of trying the next template.
          for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
            if (cause instanceof HttpException && HttpUtil.isFatalError((HttpException) cause)) {
              throw e; // no need to contact another endpoint
            }
          }
          restException = e; // try other endpoints
        }
      }
      // Reached only when every template failed with a non-fatal error; the last failure is
      // attached as the cause. With an empty list there is no cause.
      RequestException failure = new RequestException("All access points failed");
      if (restException != null) {
        failure.initCause(restException);
      }
      throw failure;
    }

    return executeOperation("GetFeatureInfo", request, null);
  }

  /**
   * Returns all layers specified in the capabilities of the server.
   *
   * @return layers specified in the capabilities
   */
  public synchronized Collection<com.luciad.ogc.wmts.WMTSLayer> getLayers() {
    return layers;
  }

  private GetFeatureInfoRequest buildRequest(FeatureInfoRequest aFeatureInfoRequest) {
    GetTileRequest req = new GetTileRequest(aFeatureInfoRequest.getLayer(),
                  aFeatureInfoRequest.getTileMatrixSet(),
                  aFeatureInfoRequest.getTileMatrix(), aFeatureInfoRequest.getTileCol(),
                  aFeatureInfoRequest.getTileRow(),
                  aFeatureInfoRequest.getFormat(), aFeatureInfoRequest.getStyle(),
                  aFeatureInfoRequest.getDimensions(),
                  null);
    return new GetFeatureInfoRequest(req, aFeatureInfoRequest.getWidth(),
                              aFeatureInfoRequest.getHeight(),
                              aFeatureInfoRequest.getInfoFormat(),
                              aFeatureInfoRequest.getDimensions());
  }

  /**
   * Rebuilds both collections from scratch, so layers and layersById always describe the same
   * capabilities. Content entries that are not Layer instances are skipped.
   */
  private void updateLayers(com.luciad.internal.ogc.wmts.model.WMTSCapabilities aCapabilities)
      throws ServiceException {
    layers.clear();
    layersById.clear();

    // go over Layers in the Capabilities Document to populate the supported layers list
    for (ContentDescription layer : aCapabilities.getContents().getLayers()) {
      if (layer instanceof Layer) {
        com.luciad.ogc.wmts.WMTSLayer wmtsLayer =
            com.luciad.internal.conversion.WMTSLayerConverter.convert((Layer) layer, aCapabilities,
                                                                       WMTSTileSet.DEFAULT_SETTINGS,
                                                                       serviceUri);
        layers.add(wmtsLayer);
        layersById.put(wmtsLayer.getId(), new LayerHelper((Layer) layer,
                                                         wmtsLayer.getId()));
      }
    }
  }

  /**
   * Tile requests made through this model are sent back to this client, so they share its
   * operations, connector and cache and validation settings.
   */
  com.luciad.internal.ogc.wmts.client.TileSetModel createLayer(Layer aLayer, TileMatrixSet aTms, com.luciad.internal.ogc.wmts.model.TileMatrixSetLink aTileMatrixSetLink,
                                                     final String aRequestEncoding, String aStyle, Map<String, String> aDimensions,
                                                     ILcdModelReference aModelReference,
                                                     double aDpi, boolean aExactResolution) {
    WMTSTileSet wmtsLayer = new WMTSTileSet(aLayer, aTms, aTileMatrixSetLink,
                                                                 aRequestEncoding, aStyle, aDimensions,
                                                                 new ModelTileRequester(this),
                                                                 cacheEnabled, validationEnabled);
    return new com.luciad.internal.ogc.wmts.client.TileSetModel(wmtsLayer, (com.luciad.reference.ILcdGridReference)aModelReference, aDpi, aExactResolution);
  }

  com.luciad.imaging.MultilevelImage createTileLayer(Layer aLayer, TileMatrixSet aTms, com.luciad.internal.ogc.wmts.model.TileMatrixSetLink aTileMatrixSetLink,
                                  final String aRequestEncoding, String aStyle, Map<String, String> aDimensions,
                                  ILcdModelReference aModelReference,
                                  double aDpi, boolean aExactResolution) {
    WMTSTileSet wmtsLayer = new WMTSTileSet(aLayer, aTms, aTileMatrixSetLink,
                                                                 aRequestEncoding, aStyle, aDimensions,
                                                                 new ImageTileRequester(this),
                                                                 cacheEnabled, validationEnabled);
    List levels = new ArrayList<>(wmtsLayer.getLevelCount());
    com.luciad.shape.ILcdBounds previousBounds = null;
    boolean sameBounds = true;
    // A tile set without levels yields null instead of an image, so callers must handle a null
    // result.
    if (wmtsLayer.getLevelCount() == 0) {
      logger.warn("No data found in WMTS layer " + aLayer.getIdentifier().getName());
      return null;
    }
    for (int lvlnum = 0; lvlnum < wmtsLayer.getLevelCount(); lvlnum++) {
      TileMatrix level = wmtsLayer.getLevel(lvlnum);
      TileMatrixLimits info = wmtsLayer.getTileMatrixLimits(level);
      com.luciad.shape.ILcdBounds phi = com.luciad.internal.ogc.wmts.TileMatrixUtil.computeBounds(level, aModelReference, aDpi, aExactResolution);

      // sameBounds stays true only if every level has bounds equal to the first one; a single
      // level always counts as SAME_BOUNDS.
      if (previousBounds != null) {
        sameBounds &= phi.equals(previousBounds);
      }
      previousBounds = phi;
      levels.add(new TileLevel(wmtsLayer, level, info, phi, aModelReference));
    }
    return new MultilevelTileImage(levels, sameBounds ? LevelBoundsMode.SAME_BOUNDS : LevelBoundsMode.DIFFERENT_BOUNDS);
  }

  /**
   * An unknown id is a usage error, so it throws IllegalStateException instead of returning null.
   */
  private synchronized LayerHelper getLayerById(String aId) {
    LayerHelper layerHelper = layersById.get(aId);
    if (layerHelper == null) {
      throw new IllegalStateException("No WMTS layer found for id " + aId);
    }
    return layerHelper;
  }

  private com.luciad.internal.ogc.wmts.model.WMTSCapabilities fetchCapabilities(GetCapabilitiesRequest aRequest)
      throws RequestException, AuthenticationException, ServiceException, VersionException {
    // check the request
    if (aRequest == null) {
      throw new NullPointerException("Request must not be null");
    }

    // Returns the cached capabilities when the requested version matches, so the same document is
    // not fetched twice.
    if (capabilities != null &&
        capabilities.getVersion().equals(aRequest.getVersion())) {
      return capabilities;
    }

    // Before the first fetch no operations are known yet, so the request is sent straight to the
    // service URI.
    Operation operation = getOperation("GetCapabilities");
    if (operation == null) {
      // fall back to an operation on the service URI
      operation = new Operation();
      operation.addDCP(connector.createDCP(serviceUri));
      operation.setName("GetCapabilities");
    }
    Response response = null;

    try {
      // execute the "Capabilities" request
      response = performRequest2(operation, aRequest);
      // An HTML reply usually means the URL points to a web page rather than a WMTS endpoint.
      if ("text/html".equals(response.getContentType())) {
        // wrong URL?
        throw new ServiceException("No OGC WMTS found");
      }

      // read the capabilities document from the response
      try {
        // The body is buffered once, because it is read twice: first to check the root element,
        // then for the full parse.
        byte[] documentBytes = com.luciad.io.StreamUtil.toByteArray(response);
        try (InputStream xmlStream = new ByteArrayInputStream(documentBytes)) {
          if (!isWmtsDocument(new ByteArrayInputStream(documentBytes))) {
            throw new ServiceException("Not a WMTS service");
          }
          // parse the capabilities document
          com.luciad.internal.ogc.wmts.model.WMTSCapabilities parsedCapabilities = parseCapabilities(serviceUri,
                                                                                                            xmlStream);
          // GeoWebCache corrections are applied before the version check and before the
          // capabilities are stored, so the operations and layers are built from the corrected
          // model.
          fixGeoWebCacheCapabilities(parsedCapabilities);
          if (supportedVersion.equals(parsedCapabilities.getVersion())) {
            applyCapabilities(parsedCapabilities);
            return parsedCapabilities;
          } else {
            throw new VersionException(parsedCapabilities.getVersion());
          }
        }
      } catch (IOException e) {
        throw new ServiceException(e.getMessage());
      }
    } finally {
      // The response is always closed, even when parsing or validation throws.
      IOUtil.closeQuietly(response);
    }
  }

  /**
   * A stream that cannot be read counts as not being a WMTS document rather than an I/O error.
   */
  private static boolean isWmtsDocument(InputStream aXmlStream) {
    try {
      QName root = com.luciad.format.xml.util.XMLUtil.readRootElement(aXmlStream);
      return com.luciad.internal.ogc.xml.wmts.WMTSElements.CAPABILITIES.equals(root);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Layers from GeoWebCache without styles get a "default" style so that tile requests always have
   * a style to send.
   */
  private void fixGeoWebCacheCapabilities(com.luciad.internal.ogc.wmts.model.WMTSCapabilities aCapabilities) {
    if (!isGeoWebCache(aCapabilities)) {
      return;
    }
    for (ContentDescription layer : aCapabilities.getContents().getLayers()) {
      if (((Layer) layer).getStyles().isEmpty()) {
        Style style = new Style();
        style.setIdentifier(new CodeType("default"));
        ((Layer) layer).getStyles().add(style);
      }
      if (isGeoWebCacheFixEnabled()) {
        for (LayerTileMatrixSetLink stuff : ((Layer)layer).getTileMatrixSetLinks()) {
          if (stuff.getTileMatrixSetLimits() != null) {
            for (TileMatrixLimits asdf : stuff.getTileMatrixSetLimits().getTileMatrixLimits()) {
              // shifts the tile row limits reported by GeoWebCache by one
              asdf.setMinTileRow(asdf.getMinTileRow() - 1L);
              asdf.setMaxTileRow(asdf.getMaxTileRow() - 1L);
            }
          }
        }
      }
    }
  }

  private boolean isGeoWebCacheFixEnabled() {
    // Any value other than "true", compared case-insensitively, leaves the row fix turned off.
    return System.getProperty(fixTileRowsProperty, "false").equalsIgnoreCase("true");
  }

  private boolean isGeoWebCache(com.luciad.internal.ogc.wmts.model.WMTSCapabilities aCapabilities) {
    return aCapabilities.getServiceIdentification() != null &&
           aCapabilities.getServiceIdentification().getTitle() != null &&
           aCapabilities.getServiceIdentification().getTitle().contains("GeoWebCache");
  }

  /**
   * Tries every REST template in turn, just like getFeatureInfo; a null return means a GeoWebCache
   * Bad Request that was logged and swallowed.
   */
  final Response getTile(String aLayer, String aTileMatrixSet,
                             String aTileMatrix, long aTileCol,
                             long aTileRow, String aFormat,
                             String aStyle, Map<String, String> aDimensions)
      throws ServiceException, AuthenticationException, RequestException {
    List<ResourceURL> resourceURLTemplates = getLayerById(aLayer).findEntries(aFormat,
        ResourceType.TILE);
    if (resourceURLTemplates != null) {
      RequestException restException = null;
      for (ResourceURL resourceURLTemplate : resourceURLTemplates) {
        GetTileRequest request = new GetTileRequest(aLayer, aTileMatrixSet,
                                                                   aTileMatrix, aTileCol,
                                                                   aTileRow, aFormat, aStyle, aDimensions, resourceURLTemplate.getTemplate()
        );
        try {
          return requestTile(request, resourceURLTemplate.getBaseUri());
        } catch (RequestException e) {
          if (logger.isTraceEnabled()) {
            logger.trace("REST request for resource URL: " + resourceURLTemplate + " failed: " + e.getMessage(), e);
          }
          for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
            if (cause instanceof HttpException && HttpUtil.isFatalError((HttpException) cause)) {
              throw e; // no need to contact another endpoint
            }
          }
          restException = e; // try other endpoints
        }
      }
      RequestException failure = new RequestException("All access points failed");
      if (restException != null) {
        failure.initCause(restException);
      }
      throw failure;
    } else {
      GetTileRequest request = new GetTileRequest(aLayer, aTileMatrixSet, aTileMatrix,
                                                              aTileCol, aTileRow, aFormat, aStyle, aDimensions, null);
      return requestTile(request, null);
    }
  }

  private Response requestTile(GetTileRequest request, URI uri)
      throws ServiceException, AuthenticationException, RequestException {
    Response response;
    try {
      response = executeOperation("GetTile", request, uri);
    } catch (RequestException wex) {
      // Tile errors may be turned into a null response instead of being thrown; see
      // handleTileError.
      return handleTileError(wex);
    } catch (AuthenticationException e) {
      throw e;
    } catch (IOException e) {
      throw new ServiceException(String.valueOf(request), e);
    }
    return response;
  }

  /**
   * Only an HTTP 400 from a GeoWebCache server with the row fix off is swallowed. This case
   * returns null, which the callers see as a missing tile. Every other error is rethrown
   * unchanged.
   */
  private Response handleTileError(RequestException aWex) throws RequestException {
    if (aWex.getCause() == null) {
      throw aWex;
    }
    if (!(aWex.getCause() instanceof HttpException)) {
      throw aWex;
    }
    HttpException ex = (HttpException) aWex.getCause();
    if (ex.getStatusCode() != 400) {
      throw aWex;
    }
    if (!isGeoWebCache(capabilities)) {
      throw aWex;
    }
    if (isGeoWebCacheFixEnabled()) {
      throw aWex;
    }
    String message = "\nTile request failed due to \"Bad Request\" for " + serviceUri + ". \nWe detected this is a GeoServer/GeoWebCache server, which has a known issue with tile matrix limits. \nThis may be causing this error. \nYou can work around this by setting the system property -D" + fixTileRowsProperty + "=true \n";
    if (!geoWebCacheWarned) {
      geoWebCacheWarned = true;
      logger.warn(message);
    } else {
      logger.debug(message);
    }
    if (logger.isTraceEnabled()) {
      logger.trace("Original error: " + ex.getMessage(), aWex);
    }
    return null;
  }

  private Response executeOperation(String aOpName, Request aRequest,
                                        URI restURI)
      throws RequestException, ServiceException, AuthenticationException {
    Operation operation = getOperation(aOpName);
    if (operation == null) {
      // For GetTile and GetFeatureInfo without a KVP operation, a one-off REST GET operation is
      // built from the template base URI, but only if the request has a resource URL.
      if ("GetTile".equals(aOpName) || "GetFeatureInfo".equals(aOpName)) {
        if (aRequest.getResourceUrl(null) != null) {
          try {
            operation = createRestOperation(restURI, aOpName);
          } catch (MalformedURLException e) {
            throw new ServiceException(e);
          }
        }
      }
    }

    if (operation != null) {
      return performRequest2(operation, aRequest);
    } else {
      // Thrown unchecked, so it is not covered by the declared exceptions.
      throw new UnsupportedOperationException("Operation '" +
                                              aOpName + "' is not supported by the WMTS server");
    }
  }

  private static Operation createRestOperation(URI u, String aOpName) throws MalformedURLException {
    // build an operation from the URI and its type
    DCP getMethod = new DCP();
    HTTP httpMethods = new HTTP();
    RequestMethod request = new RequestMethod(u.toURL().toString());
    // The REST constraint makes the connector fill in the resource URL template instead of
    // encoding KVP parameters.
    request.addConstraint(new Constraint("GetEncoding", new String[]{"REST"}));
    httpMethods.addGet(request);
    getMethod.setHTTP(httpMethods);
    Operation operation = new Operation(aOpName);
    operation.addDCP(getMethod);
    return operation;
  }

  private Response performRequest2(Operation aOperation, Request aRequest)
      throws RequestException, ServiceException, AuthenticationException {
    logger.trace("performRequest(" + aOperation + ", " + aRequest + ")");
    return validateResponse(connector.execute(aOperation, aRequest));
  }

  /**
   * OGC exception reports may come back as se_xml, as text, or with no content type. Text-like
   * bodies are buffered so they can be both inspected and returned, since the original stream is
   * closed. Binary bodies such as images are passed through untouched.
   */
  private Response validateResponse(Response response) throws RequestException, ServiceException, AuthenticationException {
    Response validResponse = response;
    if (validResponse.getContentType() != null &&
        validResponse.getContentType().startsWith("application/vnd.ogc.se_xml")) {
      ExceptionReports.checkResponse(validResponse, validResponse.getContentType());
    } else if (validResponse.getContentType() == null || validResponse.getContentType().trim().length() == 0 || validResponse.getContentType().startsWith("text")) {
      byte[] bytes;
      try {
        bytes = HttpUtil.readContent(validResponse);
      } finally {
        IOUtil.closeQuietly(validResponse);
      }
      validResponse = new Response(validResponse.getContentType(), new ByteArrayInputStream(bytes), validResponse.getHeaders());
      if (ExceptionReportUtil.isExceptionReport(new ByteArrayInputStream(bytes))) {
        ExceptionReports.checkResponse(validResponse, validResponse.getContentType());
      }
    }
    return validResponse;
  }


  private List<Operation> extractOperations(com.luciad.internal.ogc.wmts.model.WMTSCapabilities aCapabilities) {
    ArrayList<Operation> operations = new ArrayList<>();
    OperationsMetadata metadata = aCapabilities.getOperationsMetadata();
    if (metadata != null) {
      for (Operation op : metadata.getOperations()) {
        operations.add(filterOperation(op));
      }
    }
    return operations;
  }

  private Operation filterOperation(Operation op) {
    // Works on a clone, so removing DCPs and methods does not change the operation stored in the
    // capabilities model.
    Operation filtered = (Operation) op.clone();
    for (Iterator methods = filtered.getDCPs().iterator(); methods.hasNext(); ) {
      DCP operations = (DCP) methods.next();
      if (operations.getHTTP() == null) {
        logger.trace("Skipping non-HTTP request method for " + op.getName());
        methods.remove();
      } else {
        for (RequestMethod postParam : operations.getHTTP().getPostMethods()) {
          // POST request methods are ignored
          logger.trace("Skipping POST request method for " + op.getName());
        }
        // POST is never used by this client, so all POST methods are removed after logging.
        operations.getHTTP().getPostMethods().clear();
        for (Iterator getParams = operations.getHTTP().getGetMethods().iterator(); getParams.hasNext(); ) {
          RequestMethod getParam = (RequestMethod) getParams.next();
          // A GET method without constraints is kept and assumed to accept any encoding.
          if ((getParam.getConstraintCount() > 0) &&
              !StreamFactoryConnector.supportsEncoding(getParam, "KVP") &&
              !StreamFactoryConnector.supportsEncoding(getParam, "REST") &&
              !StreamFactoryConnector.supportsEncoding(getParam, "RESTful")) {
            // allow GET + KVP & REST encoding only
            logger.trace("Skipping non-KVP/non-REST GET request method for " + op.getName());
            getParams.remove();
          }
        }
        // A DCP left without GET methods is dropped; an operation can end up with no DCPs at all.
        if (operations.getHTTP().getGetMethods().isEmpty()) {
          logger.warn("No GET+KVP/REST access points left for operation " + op);
          methods.remove();
        }
      }
    }
    return filtered;
  }

  final synchronized Operation getOperation(String aOpName) {
    return operations.get(aOpName);
  }

  /**
   * The field order matters: supportedVersion is taken from the accepted document, so later
   * fetches must match it; the operations map is rebuilt before the layers.
   */
  private synchronized void applyCapabilities(com.luciad.internal.ogc.wmts.model.WMTSCapabilities aCapabilities)
      throws ServiceException {
    capabilities = aCapabilities;
    supportedVersion = aCapabilities.getVersion();
    List<Operation> operations = extractOperations(aCapabilities);
    this.operations.clear();
    for (Operation op : operations) {
      VendorParameterUtil.addVendorParameters(op, vendorParameters);
      this.operations.put(op.getName(), op);
    }
    updateLayers(aCapabilities);
  }

  private com.luciad.internal.ogc.wmts.model.WMTSCapabilities parseCapabilities(URI aUrl,
                                                                                   InputStream aCapabilities)
      throws ServiceException {
    return new CapabilitiesDecoder().decode(aUrl, aCapabilities);
  }

  Layer getLayerDefinition(String layerId) {
    return getLayerById(layerId).getLayer();
  }


  /**
   * Computes the resolution of a tile matrix in the X direction.
   * @param aTileMatrixSetBounds the bounds
   * @param aTileMatrix the tile matrix to compute the resolution for
   * @return the resolution in the X direction
   */
  private static double computeResolutionX(com.luciad.shape.ILcdBounds aTileMatrixSetBounds,
                                           TileMatrix aTileMatrix) {
    int maxWidthPixels = (int) aTileMatrix.getMatrixWidth();
    double maxWidthUnits = aTileMatrixSetBounds.getWidth();
    // Resolution comes from the tile matrix set extent spread over matrix width times tile width
    // pixels.
    double dpi_h_m = com.luciad.internal.imaging.image.ResolutionUtil.computeResolution(maxWidthUnits, aTileMatrix.getTileWidth(), maxWidthPixels,
                                                            ResolutionMode.DEFAULT);
    return dpi_h_m;
  }

  private static double computeResolutionY(com.luciad.shape.ILcdBounds aTileMatrixSetBounds,
                                           TileMatrix aTileMatrix) {
    int maxHeightPixels = (int) aTileMatrix.getMatrixHeight();
    double maxHeightUnits = aTileMatrixSetBounds.getHeight();
    double pixelsPerMt_v = com.luciad.internal.imaging.image.ResolutionUtil.computeResolution(maxHeightUnits, aTileMatrix.getTileHeight(), maxHeightPixels,
                                                                  ResolutionMode.DEFAULT);
    return pixelsPerMt_v;
  }

  /**
   * Utility class used to create <code>InputStream</code> from the document's content.
   */
  static class InputStreamFactory implements ILcdInputStreamFactory {

    /**
     * Every call returns the same stream instance, so it can be consumed only once.
     */
    private InputStream inputStream;

    /**
     * Creates <code>InputStreamFactory</code> based on a given content.
     * @param aInputStream the content.
     */
    public InputStreamFactory(InputStream aInputStream) {
      inputStream = aInputStream;
    }

    @Override
    public InputStream createInputStream(String name) throws IOException {
      return inputStream;
    }
  }

}
