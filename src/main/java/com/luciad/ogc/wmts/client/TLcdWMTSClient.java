package com.luciad.ogc.wmts.client;

import com.luciad.earth.tileset.util.TLcdEarthImageBuilder;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.internal.ogc.common.request.KvpRequest;
import com.luciad.internal.ogc.wmts.WmtsConstants;
import com.luciad.internal.ogc.wmts.client.WmtsCapabilitiesRequest;
import com.luciad.internal.ogc.wmts.client.WmtsFeatureInfoRequest;
import com.luciad.internal.ogc.wmts.client.WmtsTileRequest;
import com.luciad.internal.ogc.wmts.client.WmtsTileSet;
import com.luciad.internal.ogc.wmts.client.WmtsTileSource;
import com.luciad.internal.ogc.wmts.decoder.CapabilitiesDecoder;
import com.luciad.internal.ogc.wmts.model.Layer;
import com.luciad.internal.ogc.wmts.model.OperationMetadata;
import com.luciad.internal.ogc.wmts.model.ResourceType;
import com.luciad.internal.ogc.wmts.model.Style;
import com.luciad.internal.ogc.wmts.model.TileMatrix;
import com.luciad.internal.ogc.wmts.model.TileMatrixLimits;
import com.luciad.internal.ogc.wmts.model.TileMatrixSet;
import com.luciad.internal.ogc.wmts.model.WMTSCapabilities;
import com.luciad.internal.util.TLinURLUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.ogc.common.client.OgcRequest;
import com.luciad.ogc.common.model.CodeType;
import com.luciad.ogc.data.HttpStatusException;
import com.luciad.ogc.data.MimeResponseStream;
import com.luciad.ogc.ows.model.ILcdOWSTransport;
import com.luciad.ogc.ows.model.TLcdOWSCapabilitiesBase;
import com.luciad.ogc.ows.model.TLcdOWSDCP;
import com.luciad.ogc.ows.model.TLcdOWSDecodingException;
import com.luciad.ogc.ows.model.TLcdOWSHttpTransport;
import com.luciad.ogc.ows.model.TLcdOWSOperation;
import com.luciad.ogc.ows.model.TLcdOWSServerException;
import com.luciad.ogc.ows.model.TLcdOWSTransportException;
import com.luciad.ogc.ows.model.TLcdOWSUnsupportedVersionException;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
  static final ILcdLogger logger = TLcdLoggerFactory.getLogger(TLcdWMTSClient.class.getName());

  private final Map<String, TLcdOWSOperation> operations = new HashMap<>();
  private final ILcdOWSTransport connector;
  final URI serviceUri;

  private final Collection<com.luciad.ogc.wmts.WMTSLayer> layers = new ArrayList<>();
  private final Map<String, LayerFormatIndex> layersById = new HashMap<>();
  private final boolean cacheEnabled;
  private final boolean validationEnabled;
  private String supportedVersion = WmtsConstants.WMTS_VERSION;
  private Map<String, String> vendorParameters;
  private WMTSCapabilities capabilities;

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
   * @throws TLcdOWSDecodingException one of the documents is malformed
   * @throws TLcdOWSTransportException a general request error occurred (such as 401 Unauthorized)
   * @throws TLcdOWSUnsupportedVersionException if the version requested is not compatible with the version
   *                                  of the WMTS request this class implements
   * @throws TLcdOWSServerException the server answered with an exception report
   */
  public TLcdWMTSClient(URI aService) throws TLcdOWSServerException, TLcdOWSTransportException, TLcdOWSUnsupportedVersionException, TLcdOWSDecodingException {
    this(aService, new TLcdOWSHttpTransport());
  }

  /**
   * Initializes a WMTS client for the given service URL, using the given
   * resource connector.
   *
   * @param aService the URL of the capabilities document
   * @param aConnector the connector to use
   *
   * @throws TLcdOWSDecodingException one of the documents is malformed
   * @throws TLcdOWSTransportException a general request error occurred (such as 401 Unauthorized)
   * @throws TLcdOWSUnsupportedVersionException if the version requested is not compatible with the version
   *                                  of the WMTS request this class implements
   * @throws TLcdOWSServerException the server answered with an exception report
   */
  public TLcdWMTSClient(URI aService, ILcdOWSTransport aConnector) throws TLcdOWSServerException, TLcdOWSTransportException, TLcdOWSUnsupportedVersionException, TLcdOWSDecodingException {
    this(aService, aConnector, false, true);
  }

  TLcdWMTSClient(URI aService, ILcdOWSTransport aConnector, boolean aCacheEnabled,
                 boolean aValidationEnabled)
      throws TLcdOWSServerException, TLcdOWSTransportException, TLcdOWSUnsupportedVersionException, TLcdOWSDecodingException {
    serviceUri = aService;
    // A null connector falls back to the default connector, so passing a null input stream factory
    // in the public constructor also ends up here.
    connector = aConnector == null ? new TLcdOWSHttpTransport() : aConnector;
    cacheEnabled = aCacheEnabled;
    validationEnabled = aValidationEnabled;
    try {
      // Query parameters of the service URI are kept as vendor parameters and later added to every
      // operation from the capabilities. If decoding fails, the field stays null and only a
      // warning is logged.
      vendorParameters = TLinURLUtil.extractVendorParameters(aService.getRawQuery());
    } catch (UnsupportedEncodingException e) {
      logger.warn("Could not determine vendor parameters for URI " + aService, e);
    }

    // The capabilities are fetched in the constructor, so a client that constructs successfully
    // always has capabilities, operations and layers filled in.
    fetchCapabilities(new WmtsCapabilitiesRequest());
  }

  /**
   * Returns the capabilities of the WMTS server that this class is created for.
   *
   * @return capabilities of the WMTS server
   *
   * @see WMTSCapabilities
   */
  public synchronized TLcdOWSCapabilitiesBase getCapabilities() {
    return capabilities;
  }

  /**
   * Returns the response of the server for a given {@link TileRequest feature info request}.
   *
   * @param aFeatureInfoRequest the feature info request
   * @return the result
   *
   * @throws TLcdOWSServerException the server answered with an exception report
   * @throws TLcdOWSTransportException if the request failed (such as 401 Unauthorized)
   */
  public synchronized MimeResponseStream getFeatureInfo(TileRequest aFeatureInfoRequest)
      throws TLcdOWSServerException, TLcdOWSTransportException {
    WmtsFeatureInfoRequest request = buildRequest(aFeatureInfoRequest);

    List<RestTemplate> resourceURLTemplates = getLayerById(request.getLayer()).
        findEntries(request.getInfoFormat(), ResourceType.FEATURE_INFO);
    // A non-null list means the layer publishes REST resource URLs for this info format; each one
    // is tried in turn, otherwise the KVP operation from the capabilities is used.
    if (resourceURLTemplates != null) {
      TLcdOWSTransportException restException = null;
      for (RestTemplate resourceURL : resourceURLTemplates) {
        try {
          request.setRestTemplate(resourceURL.getTemplate());
          return executeOperation("GetFeatureInfo", request, resourceURL.getBaseUri());
        } catch (TLcdOWSTransportException e) {
          if (logger.isTraceEnabled()) {
            logger.trace("REST request for resource URL: " + resourceURL + " failed: " + e.getMessage(), e);
          }
          // Walks the whole cause chain, because the HTTP status may be wrapped more than once;
          // a fatal HTTP error stops the loop instead of trying the next template.
          for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
            if (cause instanceof HttpStatusException && isFatalError((HttpStatusException) cause)) {
              throw e; // no need to contact another endpoint
            }
          }
          restException = e; // try other endpoints
        }
      }
      // Reached only when every template failed with a non-fatal error; the last failure is
      // attached as the cause. With an empty list there is no cause.
      TLcdOWSTransportException failure = new TLcdOWSTransportException("All access points failed");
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

  private WmtsFeatureInfoRequest buildRequest(TileRequest aFeatureInfoRequest) {
    WmtsTileRequest req = new WmtsTileRequest(aFeatureInfoRequest.getLayer(),
                  aFeatureInfoRequest.getTileMatrixSet(),
                  aFeatureInfoRequest.getTileMatrix(), aFeatureInfoRequest.getTileRow(),
                  aFeatureInfoRequest.getTileCol(),
                  aFeatureInfoRequest.getFormat(), aFeatureInfoRequest.getStyle(),
                  aFeatureInfoRequest.getDimensions(),
                  null);
    return new WmtsFeatureInfoRequest(req, aFeatureInfoRequest.getWidth(),
                              aFeatureInfoRequest.getHeight(),
                              aFeatureInfoRequest.getInfoFormat(),
                              aFeatureInfoRequest.getDimensions());
  }

  /**
   * Rebuilds both collections from scratch, so layers and layersById always describe the same
   * capabilities. Content entries that are not Layer instances are skipped.
   */
  private void updateLayers(WMTSCapabilities aCapabilities)
      throws TLcdOWSDecodingException {
    layers.clear();
    layersById.clear();

    // go over Layers in the Capabilities Document to populate the supported layers list
    for (Layer layer : aCapabilities.getContents().getLayers()) {
      com.luciad.ogc.wmts.WMTSLayer wmtsLayer =
          com.luciad.internal.dimension.LayerFactory.createLayer(layer, aCapabilities, serviceUri);
      layers.add(wmtsLayer);
      layersById.put(wmtsLayer.getId(), new LayerFormatIndex(layer, wmtsLayer.getId()));
    }
  }

  /**
   * Tile requests made through this model are sent back to this client, so they share its
   * operations, connector and cache and validation settings.
   */
  WmtsTileSet createLayer(Layer aLayer, TileMatrixSet aTms, OperationMetadata aTileMatrixSetLink,
                                                     final String aRequestEncoding, String aStyle, Map<String, String> aDimensions,
                                                     ILcdModelReference aModelReference,
                                                     double aDpi, boolean aExactResolution) {
    WmtsTileSource wmtsLayer = new WmtsTileSource(aLayer, aTms, aTileMatrixSetLink.getLimits(),
                                                                 aRequestEncoding, aStyle, aDimensions,
                                                                 new TileClientAdapter(this),
                                                                 cacheEnabled, validationEnabled);
    // A tile set without levels yields null instead of an image, so callers must handle a null
    // result.
    if (wmtsLayer.getLevelCount() == 0) {
      logger.warn("No data found in WMTS layer " + aLayer.getIdentifier().getName());
      return null;
    }
    return new WmtsTileSet(wmtsLayer, (ILcdGeoReference) aModelReference, aDpi, aExactResolution);
  }

  /**
   * The multilevel image of the layer: its tiles are fetched through the tile set of
   * {@link #createLayer}, one level of the image per tile matrix.
   */
  ALcdMultilevelImageMosaic createTileLayer(Layer aLayer, TileMatrixSet aTms, OperationMetadata aTileMatrixSetLink,
                                  final String aRequestEncoding, String aStyle, Map<String, String> aDimensions,
                                  ILcdModelReference aModelReference,
                                  double aDpi, boolean aExactResolution) {
    WmtsTileSet tileSet = createLayer(aLayer, aTms, aTileMatrixSetLink, aRequestEncoding, aStyle, aDimensions, aModelReference, aDpi, aExactResolution);
    return tileSet == null ? null : TLcdEarthImageBuilder.newBuilder().tileSet(tileSet).buildMultilevelImageMosaic();
  }

  /**
   * An unknown id is a usage error, so it throws IllegalStateException instead of returning null.
   */
  private synchronized LayerFormatIndex getLayerById(String aId) {
    LayerFormatIndex layerHelper = layersById.get(aId);
    if (layerHelper == null) {
      throw new IllegalStateException("No WMTS layer found for id " + aId);
    }
    return layerHelper;
  }

  private WMTSCapabilities fetchCapabilities(WmtsCapabilitiesRequest aRequest)
      throws TLcdOWSTransportException, TLcdOWSServerException, TLcdOWSDecodingException, TLcdOWSUnsupportedVersionException {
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
    TLcdOWSOperation operation = getOperation("GetCapabilities");
    if (operation == null) {
      // fall back to an operation on the service URI
      operation = new TLcdOWSOperation();
      operation.addDCP(connector.createDCP(serviceUri));
      operation.setName("GetCapabilities");
    }
    MimeResponseStream response = null;

    try {
      // execute the "Capabilities" request
      response = performRequest2(operation, aRequest);
      // An HTML reply usually means the URL points to a web page rather than a WMTS endpoint.
      if ("text/html".equals(response.getMimeType())) {
        // wrong URL?
        throw new TLcdOWSDecodingException("No OGC WMTS found");
      }

      // read the capabilities document from the response
      try {
        // The body is buffered once, because it is read twice: first to check the root element,
        // then for the full parse.
        byte[] documentBytes = response.readAllBytes();
        try (InputStream xmlStream = new ByteArrayInputStream(documentBytes)) {
          if (!isWmtsDocument(new ByteArrayInputStream(documentBytes))) {
            throw new TLcdOWSDecodingException("Not a WMTS service");
          }
          // parse the capabilities document
          WMTSCapabilities parsedCapabilities = parseCapabilities(serviceUri,
                                                                                                            xmlStream);
          // GeoWebCache corrections are applied before the version check and before the
          // capabilities are stored, so the operations and layers are built from the corrected
          // model.
          fixGeoWebCacheCapabilities(parsedCapabilities);
          if (supportedVersion.equals(parsedCapabilities.getVersion())) {
            applyCapabilities(parsedCapabilities);
            return parsedCapabilities;
          } else {
            throw new TLcdOWSUnsupportedVersionException(parsedCapabilities.getVersion());
          }
        }
      } catch (TLcdOWSDecodingException | TLcdOWSUnsupportedVersionException e) {
        throw e;
      } catch (IOException e) {
        throw new TLcdOWSDecodingException(e.getMessage(), e);
      }
    } finally {
      // The response is always closed, even when parsing or validation throws.
      closeQuietly(response);
    }
  }

  /**
   * A stream that cannot be read counts as not being a WMTS document rather than an I/O error.
   */
  private static boolean isWmtsDocument(InputStream aXmlStream) {
    try {
      javax.xml.namespace.QName root = com.luciad.format.xml.util.TLcdXMLPeeker.decodeRootElementName(aXmlStream);
      return com.luciad.internal.ogc.wmts2.WmtsQNames.capabilitiesQName.equals(root);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Layers from GeoWebCache without styles get a "default" style so that tile requests always have
   * a style to send.
   */
  private void fixGeoWebCacheCapabilities(WMTSCapabilities aCapabilities) {
    if (!isGeoWebCache(aCapabilities)) {
      return;
    }
    for (Layer layer : aCapabilities.getContents().getLayers()) {
      if (layer.getStyles().isEmpty()) {
        Style style = new Style();
        style.setIdentifier(new CodeType("default"));
        layer.getStyles().add(style);
      }
      if (isGeoWebCacheFixEnabled()) {
        for (OperationMetadata stuff : layer.getTileMatrixSetLinks()) {
          if (stuff.getLimits() != null) {
            for (TileMatrixLimits asdf : stuff.getLimits().getTileMatrixLimits()) {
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

  private boolean isGeoWebCache(WMTSCapabilities aCapabilities) {
    return aCapabilities.getServiceIdentification() != null &&
           aCapabilities.getServiceIdentification().getTitle() != null &&
           aCapabilities.getServiceIdentification().getTitle().contains("GeoWebCache");
  }

  /**
   * Tries every REST template in turn, just like getFeatureInfo; a null return means a GeoWebCache
   * Bad Request that was logged and swallowed.
   */
  final MimeResponseStream getTile(String aLayer, String aTileMatrixSet,
                             String aTileMatrix, long aTileCol,
                             long aTileRow, String aFormat,
                             String aStyle, Map<String, String> aDimensions)
      throws TLcdOWSServerException, TLcdOWSTransportException {
    List<RestTemplate> resourceURLTemplates = getLayerById(aLayer).findEntries(aFormat,
        ResourceType.TILE);
    if (resourceURLTemplates != null) {
      TLcdOWSTransportException restException = null;
      for (RestTemplate resourceURLTemplate : resourceURLTemplates) {
        WmtsTileRequest request = new WmtsTileRequest(aLayer, aTileMatrixSet,
                                                                   aTileMatrix, aTileRow,
                                                                   aTileCol, aFormat, aStyle, aDimensions, resourceURLTemplate.getTemplate()
        );
        try {
          return requestTile(request, resourceURLTemplate.getBaseUri());
        } catch (TLcdOWSTransportException e) {
          if (logger.isTraceEnabled()) {
            logger.trace("REST request for resource URL: " + resourceURLTemplate + " failed: " + e.getMessage(), e);
          }
          for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
            if (cause instanceof HttpStatusException && isFatalError((HttpStatusException) cause)) {
              throw e; // no need to contact another endpoint
            }
          }
          restException = e; // try other endpoints
        }
      }
      TLcdOWSTransportException failure = new TLcdOWSTransportException("All access points failed");
      if (restException != null) {
        failure.initCause(restException);
      }
      throw failure;
    } else {
      WmtsTileRequest request = new WmtsTileRequest(aLayer, aTileMatrixSet, aTileMatrix,
                                                              aTileRow, aTileCol, aFormat, aStyle, aDimensions, null);
      return requestTile(request, null);
    }
  }

  private MimeResponseStream requestTile(WmtsTileRequest request, URI uri)
      throws TLcdOWSServerException, TLcdOWSTransportException {
    MimeResponseStream response;
    try {
      response = executeOperation("GetTile", request, uri);
    } catch (TLcdOWSTransportException wex) {
      // Tile errors may be turned into a null response instead of being thrown; see
      // handleTileError.
      return handleTileError(wex);
    }
    return response;
  }

  /**
   * Only an HTTP 400 from a GeoWebCache server with the row fix off is swallowed. This case
   * returns null, which the callers see as a missing tile. Every other error is rethrown
   * unchanged.
   */
  private MimeResponseStream handleTileError(TLcdOWSTransportException aWex) throws TLcdOWSTransportException {
    if (aWex.getCause() == null) {
      throw aWex;
    }
    if (!(aWex.getCause() instanceof HttpStatusException)) {
      throw aWex;
    }
    HttpStatusException ex = (HttpStatusException) aWex.getCause();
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

  /**
   * A failure that another access point of the server will not mend: the request was refused
   * (401 Unauthorized, 403 Forbidden).
   */
  private static boolean isFatalError(HttpStatusException aException) {
    return aException.getStatusCode() == 401 || aException.getStatusCode() == 403;
  }

  private MimeResponseStream executeOperation(String aOpName, OgcRequest aRequest,
                                        URI restURI)
      throws TLcdOWSTransportException, TLcdOWSServerException {
    TLcdOWSOperation operation = getOperation(aOpName);
    if (operation == null) {
      // For GetTile and GetFeatureInfo without a KVP operation, a one-off REST GET operation is
      // built from the template base URI, but only if the request has a resource URL.
      if ("GetTile".equals(aOpName) || "GetFeatureInfo".equals(aOpName)) {
        URI resourceUrl = aRequest.resolveURI(restURI);
        if (resourceUrl != null) {
          // The REST request is the resource URL itself, without key-value parameters.
          return performRequest2(createRestOperation(resourceUrl, aOpName), new KvpRequest());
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

  private TLcdOWSOperation createRestOperation(URI u, String aOpName) {
    // build an operation from the URI and its type
    TLcdOWSOperation operation = new TLcdOWSOperation(aOpName);
    operation.addDCP(connector.createDCP(u));
    return operation;
  }

  private MimeResponseStream performRequest2(TLcdOWSOperation aOperation, OgcRequest aRequest)
      throws TLcdOWSTransportException, TLcdOWSServerException {
    logger.trace("performRequest(" + aOperation + ", " + aRequest + ")");
    return validateResponse(connector.performRequest(aOperation, aRequest));
  }

  /**
   * OGC exception reports may come back as se_xml, as text, or with no content type. Text-like
   * bodies are buffered so they can be both inspected and returned, since the original stream is
   * closed. Binary bodies such as images are passed through untouched.
   */
  private MimeResponseStream validateResponse(MimeResponseStream response) throws TLcdOWSTransportException, TLcdOWSServerException {
    MimeResponseStream validResponse = response;
    String contentType = validResponse.getMimeType();
    if (contentType.startsWith("application/vnd.ogc.se_xml") || contentType.trim().length() == 0 ||
        contentType.startsWith("text") || contentType.contains("xml")) {
      byte[] bytes;
      try {
        bytes = validResponse.readAllBytes();
      } catch (IOException e) {
        throw new TLcdOWSTransportException("Could not read the response", e);
      } finally {
        closeQuietly(validResponse);
      }
      validResponse = new MimeResponseStream(contentType, new ByteArrayInputStream(bytes), validResponse.getDetail());
      checkExceptionReport(bytes);
    }
    return validResponse;
  }

  /**
   * Throws the exception of an OGC exception report (ows:ExceptionReport, or the
   * ServiceExceptionReport of older services), with the texts of its exceptions as message.
   */
  private static void checkExceptionReport(byte[] aBytes) throws TLcdOWSServerException {
    org.w3c.dom.Element root;
    try {
      javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setAttribute(javax.xml.XMLConstants.ACCESS_EXTERNAL_DTD, "");
      root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(aBytes)).getDocumentElement();
    } catch (Exception e) {
      // Not XML, so not an exception report.
      return;
    }
    if ("ExceptionReport".equals(root.getLocalName()) || "ServiceExceptionReport".equals(root.getLocalName())) {
      throw new TLcdOWSServerException(root.getTextContent().trim().replaceAll("\\s+", " "));
    }
  }

  private static void closeQuietly(InputStream aStream) {
    if (aStream != null) {
      try {
        aStream.close();
      } catch (IOException ignored) {
        // closing a response that was read already
      }
    }
  }

  private List<TLcdOWSOperation> extractOperations(WMTSCapabilities aCapabilities) {
    ArrayList<TLcdOWSOperation> operations = new ArrayList<>();
    for (TLcdOWSOperation op : aCapabilities.getOperations()) {
      TLcdOWSOperation filtered = filterOperation(op);
      if (filtered != null) {
        operations.add(filtered);
      }
    }
    return operations;
  }

  /**
   * The operation with the DCPs that have a GET address for KVP requests (the capabilities
   * decoder keeps only those), or null when none is left: then the REST resource URLs are used.
   */
  private TLcdOWSOperation filterOperation(TLcdOWSOperation op) {
    // Works on a copy, so removing DCPs does not change the operation stored in the capabilities
    // model.
    TLcdOWSOperation filtered = new TLcdOWSOperation(op.getName());
    for (int i = 0; i < op.getDCPCount(); i++) {
      TLcdOWSDCP dcp = op.getDCP(i);
      if (dcp.getGetURICount() > 0) {
        filtered.addDCP(dcp);
      }
    }
    if (filtered.getDCPCount() == 0) {
      logger.debug("No GET+KVP access points for operation " + op);
      return null;
    }
    return filtered;
  }

  final synchronized TLcdOWSOperation getOperation(String aOpName) {
    return operations.get(aOpName);
  }

  /**
   * The field order matters: supportedVersion is taken from the accepted document, so later
   * fetches must match it; the operations map is rebuilt before the layers.
   */
  private synchronized void applyCapabilities(WMTSCapabilities aCapabilities)
      throws TLcdOWSDecodingException {
    capabilities = aCapabilities;
    supportedVersion = aCapabilities.getVersion();
    List<TLcdOWSOperation> operations = extractOperations(aCapabilities);
    this.operations.clear();
    for (TLcdOWSOperation op : operations) {
      TLcdOWSOperation withVendorParameters = addVendorParameters(op, vendorParameters);
      this.operations.put(withVendorParameters.getName(), withVendorParameters);
    }
    updateLayers(aCapabilities);
  }

  /**
   * The vendor parameters of the service URI (its query parameters other than the WMTS request
   * parameters) are added to the GET addresses of the operation that lack them.
   */
  private static TLcdOWSOperation addVendorParameters(TLcdOWSOperation aOperation, Map<String, String> aVendorParameters) {
    if (aVendorParameters == null || aVendorParameters.isEmpty()) {
      return aOperation;
    }
    TLcdOWSOperation result = new TLcdOWSOperation(aOperation.getName());
    for (int i = 0; i < aOperation.getDCPCount(); i++) {
      TLcdOWSDCP dcp = new TLcdOWSDCP();
      for (int j = 0; j < aOperation.getDCP(i).getGetURICount(); j++) {
        TLinURLUtil.Request request = TLinURLUtil.parseRequest(aOperation.getDCP(i).getGetURI(j).toString());
        for (Map.Entry<String, String> parameter : aVendorParameters.entrySet()) {
          // The layer, style and format of a data source URI are request parameters, no vendor ones.
          if (Arrays.asList(WmtsConstants.LAYER, WmtsConstants.STYLE, WmtsConstants.FORMAT).stream().noneMatch(parameter.getKey()::equalsIgnoreCase)) {
            request.addIfMissing(parameter.getKey(), parameter.getValue(), false);
          }
        }
        dcp.addGetURI(URI.create(request.toString()));
      }
      result.addDCP(dcp);
    }
    return result;
  }

  private WMTSCapabilities parseCapabilities(URI aUrl,
                                                                                   InputStream aCapabilities)
      throws TLcdOWSDecodingException {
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
    double dpi_h_m = maxWidthUnits / (aTileMatrix.getTileWidth() * (double) maxWidthPixels);
    return dpi_h_m;
  }

  private static double computeResolutionY(com.luciad.shape.ILcdBounds aTileMatrixSetBounds,
                                           TileMatrix aTileMatrix) {
    int maxHeightPixels = (int) aTileMatrix.getMatrixHeight();
    double maxHeightUnits = aTileMatrixSetBounds.getHeight();
    double pixelsPerMt_v = maxHeightUnits / (aTileMatrix.getTileHeight() * (double) maxHeightPixels);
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
