/*
 * Opens a client connection to an LTS service over a Transport and presents it as a TileStore.
 * Construction first negotiates the protocol version through GetCapabilities requests, trying the
 * supported versions from the newest down. It then fixes a base URI and a service URI that carries
 * SERVICE and VERSION, and every later request is built on that service URI. Metadata, query,
 * snapshot, size and user-data calls each build query parameters or an XML body, look up the
 * matching advertised operation, send it through send(), and then parse the reply or map its
 * status code before closing the response. The channel stores, folders and tile sources opened
 * here receive this instance along with the get and put stages. close() unregisters the store from
 * the view registry and disposes the transport only when this store owns it.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.callback.Callback;
import com.luciad.fusion.logging.FusionLogging;
import com.luciad.fusion.service.Capabilities;
import com.luciad.fusion.service.Operation;
import com.luciad.fusion.tilestore.AssetFolder;
import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.ItemType;
import com.luciad.fusion.tilestore.OperationType;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.QueryCallback;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.fusion.tilestore.ServiceException;
import com.luciad.fusion.tilestore.TileChannelStore;
import com.luciad.fusion.tilestore.TileSetSource;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.TileStoreQuery;
import com.luciad.fusion.tilestore.TileStoreRoot;
import com.luciad.fusion.tilestore.TileStoreSnapshot;
import com.luciad.fusion.tilestore.metadata.AssetMetadata;
import com.luciad.fusion.tilestore.metadata.CoverageMetadata;
import com.luciad.fusion.tilestore.metadata.DataCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.EntryMetadata;
import com.luciad.fusion.tilestore.metadata.FeatureCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TileSetMetadata;
import com.luciad.internal.fusion.async.Callbacks;
import com.luciad.internal.fusion.async.CompletedFuture;
import com.luciad.internal.fusion.async.DoneFuture;
import com.luciad.internal.fusion.async.Futures;
import com.luciad.internal.fusion.client.http.Requests;
import com.luciad.internal.fusion.client.http.TransportFactory;
import com.luciad.internal.fusion.core.AssetHandle;
import com.luciad.internal.fusion.core.FusionConfig;
import com.luciad.internal.fusion.core.LtsConstants;
import com.luciad.internal.fusion.core.Stage;
import com.luciad.internal.fusion.core.coverage.CoverageUtils;
import com.luciad.internal.fusion.core.io.ByteBuffersReadableChannel;
import com.luciad.internal.fusion.core.io.ByteBuffersWritableChannel;
import com.luciad.internal.fusion.core.options.MetadataOptions;
import com.luciad.internal.fusion.core.schema.AssetMetadataData;
import com.luciad.internal.fusion.core.schema.CapabilitiesData;
import com.luciad.internal.fusion.core.schema.Coverage;
import com.luciad.internal.fusion.core.schema.CoverageMetadataData;
import com.luciad.internal.fusion.core.schema.MetadataData;
import com.luciad.internal.fusion.core.schema.PutResourceMetadataData;
import com.luciad.internal.fusion.core.schema.PutTileStoreMetadataData;
import com.luciad.internal.fusion.core.schema.Query;
import com.luciad.internal.fusion.core.schema.QueryRequestData;
import com.luciad.internal.fusion.core.schema.ThemeMetadataData;
import com.luciad.internal.fusion.core.schema.UpdateSequenceData;
import com.luciad.internal.fusion.core.util.BufferPool;
import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.internal.fusion.core.util.MetadataContext;
import com.luciad.internal.fusion.core.util.SignatureCodec;
import com.luciad.internal.fusion.tilestore.MetadataReader;
import com.luciad.internal.fusion.tilestore.MetadataWriter;
import com.luciad.internal.fusion.tilestore.ResultListeners;
import com.luciad.internal.io.http.ContentTypes;
import com.luciad.internal.io.http.HttpResources;
import com.luciad.internal.io.http.QueryParameters;
import com.luciad.internal.util.UriUtil;
import com.luciad.internal.view.ViewRegistry;
import com.luciad.io.transport.Destination;
import com.luciad.io.transport.Request;
import com.luciad.io.transport.Response;
import com.luciad.io.transport.Transport;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.Pair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import org.apache.hc.client5.http.utils.DateUtils;
import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.net.URIBuilder;

/**
 * Access an LTS server.
 */
public class LtsClientTileStore extends TileStore {

  /**
   * Receives the warnings for coverages skipped because they need S-52 styling and for unparsable
   * Last-Modified headers.
   */
  private static final Logger sLogger = LoggerFactory.getLogger(FusionLogging.class);
  //The environment providing the stages and core configuration of this TileStore
  private final ClientEnvironment stages;
  //The transport used to send requests
  private final Transport transport;
  //Indicates whether this LtsClientTileStore disposes the transport when it is closed.
  private final boolean ownsTransport;
  /**
   * Turns XML payloads into schema objects; readPayload, parseResponse, toException and the
   * capabilities calls all go through it.
   */
  private final MetadataReader typeResolver;
  /**
   * Serializes XML request bodies for createXmlRequest and is also exposed to package
   * collaborators.
   */
  private final MetadataWriter serviceContext;
  /**
   * The URI left after version negotiation: the original URI, or a redirect target trimmed to the
   * original parameter names. getURI and toString return it.
   */
  private final URI baseUri;
  //The URI used for all requests after the capabilities were retrieved.
  private final URI serviceUri;
  //The combination of convertors this TileStore currently uses.
  private final MetadataContext converterRegistry;
  //The configuration options this TileStore is using
  private final Map<String, String> options;

  /**
   * Metadata options passed to every fromXml and toXml conversion so that styling is resolved the
   * same way everywhere.
   */
  private final MetadataOptions styleResolver;
  //The stage that any get operation will go through
  private final Stage getStage;
  //The stage that any put operation will go through
  private final Stage putStage;

  /**
   * Built from the negotiated capabilities; findOperation supplies the operation whose
   * destinations each request is sent to, and execute treats a null result as unsupported.
   */
  private final CapabilitiesClient operations;

  /**
   * Supplies the read buffer used by readAll and is shared with collaborators through
   * getBufferPool.
   */
  private final BufferPool bufferPool;

  /**
   * The version string the server reported during negotiation; it chooses the resource-id
   * parameter name and the GetSize behaviour.
   */
  private final String version;

  /**
   * The tile store id taken from the capabilities, used as the path for store-level user data.
   */
  private final String storeId;

  /**
   * Open an LTS tile store.
   *
   * @param stages The environment providing the stages of this tile store
   * @param uri    The URI to the LTS store.
   * @return The opened tile store.
   * @throws IOException       If an I/O error occurred.
   * @throws ServiceException If an LTS server exception occurred.
   */
  public static LtsClientTileStore open(ClientEnvironment stages, URI uri) throws IOException, ServiceException {
    // Creates a fresh transport from the factory and marks it owned, so close() disposes it.
    return open(stages, uri, TransportFactory.getInstance().createTransport(), true);
  }

  /**
   * Create an LTS client.
   *
   * @param stages     The environment providing the stages of this tile store
   * @param uri        The URI to the LTS store.
   * @param transport  The transport used to send requests.
   * @param ownsClient If {@code true}, the tile store will dispose the transport when it
   *                   closes itself. If {@code false}, the transport will not be disposed.
   * @return The opened tile store.
   * @throws IOException       If an I/O error occurred.
   * @throws ServiceException If an LTS server exception occurred.
   */
  public static LtsClientTileStore open(ClientEnvironment stages, URI uri, Transport transport, boolean ownsClient) throws IOException, ServiceException {
    // Arguments are checked before any network traffic; a null stages argument surfaces as a
    // NullPointerException from the first getter call.
    if (uri == null) throw new NullPointerException("URI must not be null");
    if (transport == null) throw new NullPointerException("Transport must not be null");
    if (stages.getGetStage() == null) throw new NullPointerException("GetTile stage must not be null");
    if (stages.getPutStage() == null) throw new NullPointerException("PutTile stage must not be null");

    return new LtsClientTileStore(stages, uri, transport, ownsClient);
  }

  /**
   * Fields taken from the config and the transport must be assigned before negotiateVersion runs,
   * because negotiation uses transport, bufferPool and, through readPayload, typeResolver.
   */
  protected LtsClientTileStore(ClientEnvironment stages, URI uri, Transport transport, boolean ownsTransport) throws IOException, ServiceException {
    try {
      this.stages = stages;
      FusionConfig config = this.stages.getCoreEnvironment();
      typeResolver = config.getMetadataReader();
      serviceContext = config.getMetadataWriter();
      getStage = this.stages.getGetStage();
      putStage = this.stages.getPutStage();
      this.transport = transport;
      this.ownsTransport = ownsTransport;
      converterRegistry = config.getMetadataContext();
      options = config.getOptions();
      styleResolver = config.getMetadataOptions();
      bufferPool = new BufferPool();

      // The first capabilities request passes a null version, so only SERVICE is forced and each
      // negotiation attempt adds its own VERSION.
      Pair<CapabilitiesData, URI> capabilities = negotiateVersion(buildUriWithServiceAndVersion(uri, null));

      CapabilitiesData caps = capabilities.getKey();
      baseUri = capabilities.getValue();
      version = caps.getVersion();
      // Later requests start from the possibly redirected base URI plus the version the server
      // reported.
      serviceUri = buildUriWithServiceAndVersion(baseUri, version);
      storeId = caps.getTileStoreInfo().getId();
      operations = new CapabilitiesClient(caps, "LTS", serviceUri, version);

      // Registration happens only after every step has succeeded, so a failed construction leaves
      // nothing in the view registry.
      ViewRegistry.register(this, false);
    } catch (Throwable t) {
      // The catch covers unchecked failures too, including the RuntimeException thrown by
      // buildUriWithServiceAndVersion; an owned transport is disposed before the failure
      // propagates, and precise rethrow lets t be rethrown under the declared exceptions.
      if (ownsTransport) { //Failed to connect. Close any opened resources, to prevent resource leakage.
        transport.dispose();
      }
      throw t;
    }
  }

  /**
   * Filters the existing query by a case-insensitive match against
   * LtsConstants.SERVICE_PARAMETER_NAMES, then forces SERVICE=LTS and adds VERSION only when one
   * is given.
   */
  private URI buildUriWithServiceAndVersion(URI uri, String version) {
    //Capabilities may be requested with or without a version. In all other requests, a version must be added.
    try {
      // The intersection cast makes the lambda Serializable as well as an ILcdFilter.
      String query = UriUtil.filterQuery(uri, (ILcdFilter<String> & Serializable) name -> {
        for (String parameterName : LtsConstants.SERVICE_PARAMETER_NAMES) {
          if (parameterName.equalsIgnoreCase(name)) {
            return true;
          }
        }
        return false;
      });

      QueryParameters params = new QueryParameters(query);

      params.set("SERVICE", "LTS");
      if (version != null) {
        params.set("VERSION", version);
      }

      return new URIBuilder(uri).setParameters(params.getParameters())
          .setUserInfo(null) //clear user info, so it is not added to TileStore.getURI
          .setFragment(null)//clear fragment, so it is not added to the serviceUri
          .build();
    } catch (UnsupportedEncodingException | URISyntaxException e) {
      // Encoding and syntax errors become unchecked here, so callers need no checked handling; in
      // the constructor the Throwable catch still disposes an owned transport.
      throw new RuntimeException(e);
    }
  }

  /**
   * Request the service capabilities from the given uri, trying the supported versions from newest to oldest.
   *
   * @param originalURI The initial URI of the service.
   */
  private Pair<CapabilitiesData, URI> negotiateVersion(URI originalURI) throws IOException, ServiceException {
    // All capability attempts go to this single destination on the original URI.
    Destination dest = new Destination(null, originalURI);
    Operation op = new Operation("GetCapabilities", Collections.singletonList(dest));

    boolean versionOk = false;
    String versionStr = null;
    ByteBuffer[] capBuffers = null;
    URI redirectedURI = null;
    // Walks SUPPORTED_VERSIONS from the last index down until a reply is accepted; with three
    // entries it tries index 2, then 1, then 0. A non-200 or non-XML reply throws at once instead
    // of moving on to the next version.
    for (int i = LtsConstants.SUPPORTED_VERSIONS.length - 1; i >= 0 && !versionOk; i--) {
      // Parameters are rebuilt from originalURI on each attempt, so VERSION is replaced rather
      // than added a second time.
      QueryParameters params = new QueryParameters(originalURI);
      params.set("REQUEST", "GetCapabilities");
      params.set("VERSION", LtsConstants.SUPPORTED_VERSIONS[i]);

      Request capRequest = Requests.createGetRequest(op, params.getParameters());

      Response response = this.transport.send(capRequest);
      final List<URI> links;
      try {
        if (response.getStatusCode() != 200) {
          throw new ServiceException("Failed to retrieve capabilities: " + originalURI, response.getStatusCode(), response.getStatusMessage(), null);
        }
        if (!ContentTypes.isXml(response.getContentType())) {
          throw new IOException("Failed to retrieve capabilities, unexpected content type: " + response.getContentType());
        }
        // The body is buffered in full because it is parsed twice: once for the version string and
        // once for the complete capabilities.
        capBuffers = readAll(response.getBody());
        // Redirect locations are read before the finally block closes the response.
        links = HttpResources.getRedirectLocations(response);
      } finally {
        HttpResources.closeResponse(response);
      }

      // Parsing a duplicate leaves the positions of capBuffers untouched for the full read later
      // on. A reply is accepted when the version it reports is in the supported list, even if that
      // differs from the version requested.
      versionStr = new TLinServiceParser().parse(Channels.newInputStream(new ByteBuffersReadableChannel(FusionConverters.duplicateBuffers(capBuffers))));
      for (String supportedVersion : LtsConstants.SUPPORTED_VERSIONS) {
        if (supportedVersion.equals(versionStr)) {
          versionOk = true;
          // Only the first redirect location is used.
          if (!links.isEmpty()) {
            redirectedURI = links.get(0);
          }
          break;
        }
      }
    }
    // Reached with versionOk false only when every attempt returned a reported version outside the
    // supported list.
    if (!versionOk)
      throw new IOException("No common service version found.");

    //Read the capabilities
    CapabilitiesData result;
    // capBuffers still holds the body of the accepted attempt, because the loop stops right after
    // it.
    try (ByteBuffersReadableChannel capaBuffer = new ByteBuffersReadableChannel(capBuffers)) {
      result = (CapabilitiesData) readPayload(capaBuffer);
    }
    // The version comes from the parsed reply string, not from the payload object.
    result.setVersion(versionStr);

    //If we were redirected, the query parameters of the redirected URI are adjusted
    URI finalURI;
    // After a redirect, the redirected host and path are kept, but only the parameter names the
    // original request had.
    if (redirectedURI != null) {
      finalURI = mergeQueryParameters(originalURI, redirectedURI);
    } else {
      finalURI = originalURI;
    }
    return new Pair<>(result, finalURI);
  }

  /*
   * Removes from the redirected URI all query parameters that the original URI does not have
   * (parameter names are compared case-insensitively).
   *
   * @param originalURI The initial uri of the client
   * @param redirectedUri The uri after a redirect
   * @return An uri similar to {@code redirectedUri}, but only with parameters that also occur in {@code originalURI}.
   */
  private static URI mergeQueryParameters(URI originalURI, URI redirectedUri) {
    // Example: original ?service=LTS&layer=a and redirect ?SERVICE=LTS&token=x&layer=b give
    // ?SERVICE=LTS&layer=b, with token dropped and redirected values kept. If the rebuilt URI is
    // invalid, the original URI is returned and the redirect is ignored.
    QueryParameters originalParams = new QueryParameters(originalURI);
    Set<String> originalParamNames = new HashSet<>();
    for (NameValuePair param : originalParams.getParameters()) {
      originalParamNames.add(param.getName().toLowerCase());
    }

    QueryParameters finalParams = new QueryParameters(redirectedUri);
    // Iterates over a copy so that removals do not disturb the list being walked.
    for (NameValuePair nvp : new ArrayList<>(finalParams.getParameters())) {
      if (!originalParamNames.contains(nvp.getName().toLowerCase())) {
        finalParams.remove(nvp.getName());
      }
    }
    try {
      return new URI(redirectedUri.getScheme(),
          redirectedUri.getUserInfo(),
          redirectedUri.getHost(),
          redirectedUri.getPort(),
          redirectedUri.getPath(),
          finalParams.toQueryString(),
          redirectedUri.getFragment());
    } catch (URISyntaxException e) {
      return originalURI;
    }
  }

  /**
   * Copies the channel into a list of buffers by reusing one pooled 4096-byte buffer, which is
   * flipped to write and cleared to read again, until read returns -1.
   */
  private ByteBuffer[] readAll(ReadableByteChannel channel) throws IOException {
    ByteBuffersWritableChannel target = new ByteBuffersWritableChannel();
    ByteBuffer buffer = bufferPool.acquire(4096);

    ByteBuffer[] returnValue;
    int read = channel.read(buffer);
    while (read != -1) {
      buffer.flip();
      target.write(buffer);
      buffer.clear();
      read = channel.read(buffer);
    }
    // The target is closed before getBuffers is called so that the final data is included.
    target.close();
    returnValue = target.getBuffers();

    return returnValue;
  }

  /**
   * Get the URI of this LTS store
   *
   * @return The URI.
   */
  @Override
  public URI getURI() {
    return baseUri;
  }

  /**
   * Carries SERVICE and VERSION; every later request's query parameters are derived from it.
   */
  public URI getServiceUri() {
    return serviceUri;
  }

  MetadataContext getConverterRegistry() {
    return converterRegistry;
  }

  MetadataWriter getServiceContext() {
    return serviceContext;
  }

  String getVersion() {
    return version;
  }

  /**
   * Obtain this tile store's capabilities.
   *
   * @return The object Representing the capabilities
   * @throws IOException       If an I/O error occurred.
   * @throws ServiceException If an LTS server exception occurred.
   */
  public Capabilities getCapabilities() throws IOException, ServiceException {
    // Delegates to the capabilities client with the same transport and reader.
    return operations.getCapabilities(transport, typeResolver);
  }

  /**
   * Maps server operation names to the OperationTypes they enable; GetResourceMetadata and
   * PutResourceMetadata each enable several metadata types. getRoot passes it to the capabilities
   * client.
   */
  private static final Map<String, List<OperationType>> operationTypes;

  static {

    operationTypes = new HashMap<>();

    operationTypes.put("Query", Collections.singletonList(OperationType.QUERY));
    operationTypes.put("DeleteResource", Collections.singletonList(OperationType.DELETE_RESOURCE));
    operationTypes.put("PutTileStoreMetadata", Collections.singletonList(OperationType.PUT_TILE_STORE_METADATA));

    //GetResourceMetadata operation
    operationTypes.put("GetResourceMetadata",
        Arrays.asList(OperationType.GET_RESOURCE_METADATA,
            OperationType.GET_ASSET_METADATA,
            OperationType.GET_COVERAGE_METADATA,
            OperationType.GET_THEME_METADATA,
            OperationType.GET_DATA_METADATA));
    //PutResourceMetadata operation
    operationTypes.put("PutResourceMetadata",
        Arrays.asList(OperationType.PUT_RESOURCE_METADATA,
            OperationType.PUT_ASSET_METADATA,
            OperationType.PUT_COVERAGE_METADATA,
            OperationType.PUT_THEME_METADATA));

    operationTypes.put("GetTile", Collections.singletonList(OperationType.GET_TILE));
    operationTypes.put("PutTile", Collections.singletonList(OperationType.PUT_TILE));
    operationTypes.put("DeleteTile", Collections.singletonList(OperationType.DELETE_TILE));
    operationTypes.put("ImportCoverage", Collections.singletonList(OperationType.IMPORT_COVERAGE));
    operationTypes.put("ExportCoverage", Collections.singletonList(OperationType.EXPORT_COVERAGE));
    operationTypes.put("GetTransactionStatus", Collections.singletonList(OperationType.GET_TRANSACTION_STATUS));
    //UserData operations
    operationTypes.put("GetUserData", Collections.singletonList(OperationType.GET_USER_DATA));
    operationTypes.put("PutUserData", Collections.singletonList(OperationType.PUT_USER_DATA));
    operationTypes.put("DeleteUserData", Collections.singletonList(OperationType.DELETE_USER_DATA));
    operationTypes.put("GetAssetSource", Collections.singletonList(OperationType.GET_ASSET_SOURCE));
    operationTypes.put("PutAssetSource", Collections.singletonList(OperationType.PUT_ASSET_SOURCE));
    operationTypes.put("DeleteAssetSource", Collections.singletonList(OperationType.DELETE_ASSET_SOURCE));
    operationTypes.put("ImportResource", Collections.singletonList(OperationType.IMPORT_RESOURCE));
    operationTypes.put("ExportResource", Collections.singletonList(OperationType.EXPORT_RESOURCE));
  }


  @Override
  public TileStoreRoot getRoot() throws IOException, ServiceException {
    // The root is assembled by the capabilities client from the advertised operations, using
    // operationTypes.
    return operations.getMetadata(transport, typeResolver, operationTypes);
  }

  /**
   * Converts each resource according to its runtime type. Coverages that need S-52 styling are
   * logged and skipped, and resources of any other type are skipped silently. done() is called
   * only after every entry; a conversion exception skips it and is reported through queryAsync's
   * catch blocks instead.
   */
  private void addMetadataEntries(QueryCallback target, MetadataData metadata) throws IOException, ParseException {
    for (final Coverage coverage : metadata.getResources()) {
      if (coverage instanceof AssetMetadataData) {
        target.onEntry(FusionConverters.fromXmlAsset(((AssetMetadataData) coverage), converterRegistry, options, styleResolver));
      } else if (coverage instanceof CoverageMetadataData) {
        if (CoverageUtils.requiresS52Styling(coverage)) {
          sLogger.warn(MessageFormat.format("Omitting coverage metadata: {0} because it contains ECDIS S-52 styling which is not available on this system", coverage.getId()));
          continue;
        }
        target.onEntry(FusionConverters.fromXmlCoverage((CoverageMetadataData) coverage, converterRegistry, styleResolver));
      } else if (coverage instanceof ThemeMetadataData) {
        target.onEntry(FusionConverters.fromXmlCollection(((ThemeMetadataData) coverage)));
      }
    }
    target.done();
  }

  @Override
  public Future<?> queryAsync(QueryCallback target, TileStoreQuery query) {
    try {
      QueryRequestData requestData = new QueryRequestData();
      Query querySpec = new Query();
      querySpec.setCondition(query.getCondition());
      querySpec.setSortBy(query.getSortBy());
      querySpec.setStartIndex(query.getStartIndex());

      if (query.getMaxFeatures() >= 0) {
        querySpec.setMaxFeatures(query.getMaxFeatures());
      }

      if (query.getItemTypes() != null) {
        List<String> itemTypes = new ArrayList<>();
        for (ItemType type : query.getItemTypes()) {
          itemTypes.add(type.toString());
        }
        querySpec.setItemTypes(itemTypes);
      }

      requestData.setQuery(querySpec);

      MetadataData responseData;
      Request request = Requests.createXmlRequest(operations.findOperation("Query"),
          requestData,
          version,
          serviceContext);
      // The request is closed once sent because the XML body is no longer needed.
      Response response = send(request, true);
      try {
        responseData = (MetadataData) parseResponse(response);
      } finally {
        HttpResources.closeResponse(response);
      }

      // Entries are delivered only after the response has been closed.
      addMetadataEntries(target, responseData);
    } catch (final IOException e) {
      target.onError(e);
      return Futures.failed(e);
    } catch (final RuntimeException e) {
      target.onError(e);
      return Futures.failed(e);
    } catch (final Error e) {
      target.onError(e);
      return Futures.failed(e);
    } catch (final Exception e) {
      IOException ex = new IOException(e);
      target.onError(ex);
      return Futures.failed(ex);
    }
    return DoneFuture.instance();
  }

  BufferPool getBufferPool() {
    return bufferPool;
  }

  @Override
  public TileChannelStore openTileStore(String id) throws IOException, ServiceException {
    // Returns null when the id is unknown or the entry is not a CoverageMetadata.
    final EntryMetadata entry = getEntry(id);
    if (entry instanceof CoverageMetadata) {
      return new LtsTileChannelStore(((CoverageMetadata) entry), this, getStage, putStage);
    }

    return null;
  }

  @Override
  public AssetFolder openFolder(String id) throws IOException, ServiceException {
    EntryMetadata node = getEntry(id);
    if (node instanceof AssetMetadata) {
      return new AssetClient((AssetMetadata) node, this, getStage, putStage);
    }
    return null;
  }

  @Override
  public TileSetSource openTileSource(String id) throws IOException, ServiceException {
    final EntryMetadata entry = getEntry(id);
    if (entry instanceof TileSetMetadata) {
      return new LtsTileSetSource((TileSetMetadata) entry, this, getStage, putStage);
    }
    return null;
  }

  /**
   * Sends a GET with REQUEST=GetResourceMetadata and ID. The parsed object is returned, or null
   * when it needs S-52 styling, so callers treat that case like a missing entry.
   */
  private Object fetchResourceMetadata(String id) throws IOException, ServiceException {
    QueryParameters params = new QueryParameters(serviceUri);

    params.set("REQUEST", "GetResourceMetadata");
    params.set("ID", id);

    Response response = send(Requests.createGetRequest(
        operations.findOperation("GetResourceMetadata"),
        params.getParameters()),
        false);
    try {
      Object result = parseResponse(response);
			if (CoverageUtils.requiresS52Styling(result)) {
				sLogger.warn(MessageFormat.format("Omitting coverage metadata: {0} because it contains ECDIS S-52 styling which is not available on this system", id));
				result = null;
			}
			return result;
    } finally {
      HttpResources.closeResponse(response);
    }
  }

  /**
   * Returns null when nothing was found or the result is not a Coverage. Because of the unchecked
   * cast, a mismatched T surfaces as a ClassCastException where the caller assigns the result.
   */
  @SuppressWarnings("unchecked")
  @Override
  public <T extends EntryMetadata> T getEntry(String id) throws IOException, ServiceException {
    Object result = fetchResourceMetadata(id);
    Coverage coverage = null;
    if (result instanceof Coverage) {
      coverage = (Coverage) result;
    }
    if (coverage == null) {
      return null;
    }
    try {
      return (T) FusionConverters.fromXmlResourceNode(coverage,
          stages.getCoreEnvironment().getMetadataContext(),
          stages.getCoreEnvironment().getOptions(),
          styleResolver);
    } catch (ParseException e) {
      throw new IOException(e);
    }
  }

  @Override
  public <T extends EntryMetadata> T resolveEntry(T node) throws IOException, ServiceException {
    // Sends the node as PutResourceMetadata and returns a copy rebuilt from its builder, carrying
    // the update sequence and last-modified time the server assigned.
    PutResourceMetadataData request = new PutResourceMetadataData();
    request.add(FusionConverters.toXmlAsset(node, converterRegistry, options, styleResolver));
    Request requestObj = Requests.createXmlRequest(operations.findOperation("PutResourceMetadata"),
        request,
        version,
        serviceContext);

    final Response response = send(requestObj, true);
    final UpdateSequenceData usnData;
    try {
      usnData = (UpdateSequenceData) parseResponse(response);
    } finally {
      HttpResources.closeResponse(response);
    }
    // Depends on parseResponse returning UpdateSequenceData for this operation; any other object
    // makes the cast throw ClassCastException.
    return (T) node.asBuilder()
        .updateSequence(usnData.getUpdateSequence())
        .lastModified(usnData.getLastModified())
        .build();
  }

  /**
   * Uploads the snapshot as tile store metadata; the parsed reply is discarded and only exceptions
   * from parsing reach the caller.
   */
  @Override
  public void applySnapshot(TileStoreSnapshot snapshot) throws IOException, ServiceException {
    PutTileStoreMetadataData snapshotData = new PutTileStoreMetadataData();
    snapshotData.setMetadata(FusionConverters.toXmlResource(snapshot));
    Request request = Requests.createXmlRequest(
        operations.findOperation("PutTileStoreMetadata"),
        snapshotData,
        version,
        serviceContext);

    Response response = send(request, true);
    try {
      parseResponse(response);
    } finally {
      HttpResources.closeResponse(response);
    }
  }

  /**
   * A null result passes through the cast unchanged, but a coverage of the other kind throws
   * ClassCastException.
   */
  @Override
  public DataCoverageMetadata getDataEntry(String id) throws IOException, ServiceException {
    return (DataCoverageMetadata) getCoverageMetadata(id);
  }

  @Override
  public FeatureCoverageMetadata getFeatureEntry(String id) throws IOException, ServiceException {
    return (FeatureCoverageMetadata) getCoverageMetadata(id);
  }

  /**
   * Like getEntry, but accepts only CoverageMetadataData and converts it with fromXmlCoverage;
   * anything else returns null.
   */
  private CoverageMetadata getCoverageMetadata(String id) throws IOException, ServiceException {
    Object result = fetchResourceMetadata(id);
    CoverageMetadataData coverageMetdataData = null;
    if (result instanceof CoverageMetadataData) {
      coverageMetdataData = (CoverageMetadataData) result;
    }

    if (coverageMetdataData == null) {
      return null;
    }
    try {
      return FusionConverters.fromXmlCoverage(coverageMetdataData, converterRegistry, styleResolver);
    } catch (ParseException e) {
      throw new IOException(e);
    }
  }

  /**
   * Sends a GET whose REQUEST is DeleteResource with the id and maps the status code: 200 gives
   * true, 404 gives false, and any other code throws the ServiceException built from the response.
   */
  @Override
  public boolean hasEntry(String id) throws IOException, ServiceException {
    QueryParameters params = new QueryParameters(serviceUri);

    params.set("REQUEST", "DeleteResource");
    params.set("ID", id);

    Request request = Requests.createGetRequest(operations.findOperation("DeleteResource"),
            params.getParameters());
    final Response response = send(request, false);
    try {
      switch (response.getStatusCode()) {
        case 200:
          return true;
        case 404:
          return false;
        default:
          throw toException(response);
      }
    } finally {
      HttpResources.closeResponse(response);
    }
  }

  /**
   * Execute an arbitrary request.
   *
   * @param operation The operation.
   * @param request   The request.
   * @return An HTTP resource from which the response data can be read.
   * @throws IOException If an I/O exception occurred.
   */
  public Response execute(String operation, Request request) throws IOException {
    // Only checks that the server advertises the operation; the request is not closed and the
    // caller must close the returned response.
    if (operations.findOperation(operation) == null) {
      throw new UnsupportedOperationException("Operation '" + operation + "' is not supported by the LTS server");
    }
    return send(request, false);
  }

  /**
   * Send an LTS request.
   *
   * @param request      The request.
   * @param closeRequest Whether the request is closed after it was sent.
   * @return The server response.
   * @throws IOException If an I/O error occurred.
   */
  Response send(Request request, boolean closeRequest) throws IOException {
    try {
      return transport.send(request);
    } finally {
      if (closeRequest) {
        HttpResources.closeRequest(request);
      }
    }
  }

  /**
   * These four helpers delegate to the capabilities client's static methods with this store's
   * reader, so every reply is decoded the same way.
   */
  Object readPayload(ReadableByteChannel channel) throws IOException {
    return CapabilitiesClient.parseChannel(channel, typeResolver);
  }

  Object parseResponse(Response response) throws IOException, ServiceException {
    return CapabilitiesClient.readResponse(response, typeResolver);
  }

  ServiceException toException(Response response) throws IOException {
    return CapabilitiesClient.toServiceException(response, typeResolver);
  }

  /**
   * Returns whatever findOperation returns, including null for an operation the server does not
   * advertise.
   */
  Operation createRequest(String... operationName) {
    return operations.findOperation(operationName);
  }

  /**
   * Delegates to putUserData with the store id as the path and the given channel as the upload
   * source.
   */
  @Override
  public Future<PutResult> readByName(String name, ReadableByteChannel userData, Callback<PutResult> future) {
    return this.putUserData(this.storeId, name, userData, future);
  }

  /**
   * Delegates to getUserData with the store id as the path, writing the stored bytes into the
   * given channel.
   */
  @Override
  public Future<GetResult> writeByName(String name, WritableByteChannel userData, Callback<GetResult> future) {
    return this.getUserData(this.storeId, name, userData, future);
  }

  /**
   * Delegates to deleteUserData with the store id as the path.
   */
  @Override
  public Future<PutResult> fetchByName(String name, Callback<PutResult> future) {
    return this.deleteUserData(this.storeId, name, future);
  }

  @Override
  public String toString() {
    return String.valueOf(baseUri);
  }

  /**
   * An X-Luciad-Last-Modified-Milliseconds header that parses as a long is returned at once,
   * whatever its position; Last-Modified is used only for its first parsable occurrence. For
   * example, headers Last-Modified then X-Luciad-Last-Modified-Milliseconds: 12345 return 12345.
   * The result is -1 when neither header is usable, and names are compared case-sensitively.
   */
  public static long getLastModified(Response response) {

    long lastModified = -1;
    for (final Pair<String, String> header : response.getHeaders()) {
      final String name = header.getKey();
      final String value = header.getValue();
      if ("X-Luciad-Last-Modified-Milliseconds".equals(name)) {
        try {
          return Long.parseLong(value);
        } catch (NumberFormatException e) {
          sLogger.warn("Skipping invalid long in X-Luciad-Last-Modified-Milliseconds header: " + value);
        }
      } else if ("Last-Modified".equals(name) && lastModified == -1) {
        Date t = DateUtils.parseDate(value);
        if (t == null) {
          sLogger.warn("Skipping Invalid HTTP date in Last-Modified header: " + value);
        } else {
          lastModified = t.getTime();
        }
      }
    }
    return lastModified;
  }

  /**
   * Decodes every LTS-Tile-Signature header into the same buffer in turn; without such a header
   * the buffer is left untouched.
   */
  public static void readTileSignature(Response response, ByteBuffer signature) {
    for (final Pair<String, String> header : response.getHeaders()) {
      final String name = header.getKey();
      if ("LTS-Tile-Signature".equals(name)) {
        final String value = header.getValue();
        SignatureCodec.decode(CharBuffer.wrap(value), signature);
      }
    }
  }

  /**
   * Close this instance. If the tile store was opened with {@code ownsClient=true}
   * this call will also dispose the transport.
   *
   * @throws IOException If an I/O error occurred.
   */
  @Override
  public void close() throws IOException {
    // Unregisters first, then lets the superclass close, and disposes the transport only when this
    // store created it or was told it owns it.
    ViewRegistry.unregister(this);
    super.close();

    if (ownsTransport) {
      transport.dispose();
    }
  }

  long getResourceSize(String id, Object entry) throws IOException, ServiceException {
    // For a version that compareVersions orders before 1.0.7, folders and tile sets return -1
    // without any request; everything else sends GetSize with the id parameter name for that
    // version.
    if (FusionConverters.compareVersions(version, "1.0.7") < 0 && (entry instanceof AssetFolder || entry instanceof TileSetSource)) {
      //Before version 1.0.7, folders and tilesets have no meaningful size.
      //A fixed fake size indicates the server is too old to know the actual size.
      return -1;
    }
    QueryParameters params = new QueryParameters(getServiceUri());

    params.set("REQUEST", "GetSize");
    params.set(getIdParameterName(version), id);

    Request request = Requests.createGetRequest(operations.findOperation("GetSize"),
        params.getParameters());

    Response response = send(request, false);
    try {
      if (response.getStatusCode() == 200) {
        InputStream is = Channels.newInputStream(response.getBody());
        DataInputStream dis = new DataInputStream(is);
        // The body is read as one 8-byte big-endian long, as DataInputStream defines it.
        return dis.readLong();
      } else {
        throw new IOException("Failed to retrieve resource size, server returned: " + response.getStatusCode() + "(" + response.getStatusMessage() + ")");
      }
    } finally {
      HttpResources.closeResponse(response);
    }
  }

  /**
   * Import coverage data into the current tile store.
   *
   * @param coverage The coverage to which the data goes.
   * @param asset    The asset passed to the import task.
   * @param source   The source channel containing the data to import.
   * @param callback The listener to be notified when the operation completes.
   * @return Future for the async call.
   */
  Future<PutResult> importTile(final String coverage, final AssetHandle asset, final ReadableByteChannel source, ResultListener<PutResult> callback) {
    // The listener is wrapped before the import task is created and started with the asset; the
    // task does the work and returns the future.
    callback = ResultListeners.wrap(callback);
    return new ImportCoverageTask(this, coverage, callback, source).start(asset);
  }

  Future<GetResult> exportTile(final String coverage,
                               final ILcdBounds bounds,
                               final ILcdGridReference boundsReference,
                               final AssetHandle stylingAsset,
                               final WritableByteChannel destination,
                               ResultListener<GetResult> callback) {
    // The listener is wrapped before the export task starts with the styling asset; the bounds are
    // interpreted in boundsReference.
    callback = ResultListeners.wrap(callback);
    return new ExportCoverageTask(this, coverage, callback, destination, bounds, boundsReference).start(stylingAsset);
  }

  /**
   * Uploads the channel as an octet-stream body. Status 200 maps to PUT_PUT_RESULT and 201 to
   * CREATED_PUT_RESULT. Every failure, including the ServiceException for other status codes and
   * an exception thrown by onSuccess itself, is caught, reported through onFailure and returned as
   * a failed future rather than thrown.
   */
  Future<PutResult> putUserData(String path, String key, final ReadableByteChannel source, final Callback<PutResult> result) {
    Callback<PutResult> callback = Callbacks.wrap(result);

    try {
      QueryParameters params = new QueryParameters(getServiceUri());

      params.set("REQUEST", "PutUserData");
      params.set(getIdParameterName(version), path);
      params.set("USER_DATA_KEY", key);

      Request op = Requests.createDataRequest(operations.findOperation("PutUserData"),
          params.getParameters(),
          source,
          "application/octet-stream");

      // The request is not closed here, so the source channel is left as the caller passed it.
      Response response = send(op, false);
      try {
        final PutResult putResult;
        switch (response.getStatusCode()) {
          case 200:
            putResult = PutResult.PUT_PUT_RESULT;
            break;
          case 201:
            putResult = PutResult.CREATED_PUT_RESULT;
            break;
          default:
            throw toException(response);
        }
        callback.onSuccess(putResult);
        return CompletedFuture.of(putResult);
      } finally {
        HttpResources.closeResponse(response);
      }
    } catch (Throwable e) {
      callback.onFailure(e);
      return Futures.failed(e);
    }
  }

  /**
   * Status 200 maps to DELETED_PUT_RESULT and 404 to NOT_FOUND_PUT_RESULT; other codes become a
   * ServiceException that reaches the callback and a failed future, as in putUserData.
   */
  Future<PutResult> deleteUserData(String path, String key, final Callback<PutResult> result) {
    Callback<PutResult> callback = Callbacks.wrap(result);
    try {
      QueryParameters params = new QueryParameters(getServiceUri());

      params.set("REQUEST", "DeleteUserData");
      params.set(getIdParameterName(version), path);
      params.set("USER_DATA_KEY", key);

      Request op = Requests.createGetRequest(operations.findOperation("DeleteUserData"),
          params.getParameters());

      Response response = send(op, false);
      try {
        final PutResult putResult;
        switch (response.getStatusCode()) {
          case 200:
            putResult = PutResult.DELETED_PUT_RESULT;
            break;
          case 404:
            putResult = PutResult.NOT_FOUND_PUT_RESULT;
            break;
          default:
            throw toException(response);
        }
        callback.onSuccess(putResult);
        return CompletedFuture.of(putResult);
      } finally {
        HttpResources.closeResponse(response);
      }
    } catch (Throwable e) {
      callback.onFailure(e);
      return Futures.failed(e);
    }
  }

  /**
   * Status 200 copies the body into target when target is not null, so a null target only reports
   * FOUND_RESULT. 404 gives NOT_FOUND_RESULT, and failures are reported through the callback and a
   * failed future.
   */
  Future<GetResult> getUserData(String path, String key, WritableByteChannel target, final Callback<GetResult> callback) {
    final Callback<GetResult> cb = Callbacks.wrap(callback);
    try {
      QueryParameters params = new QueryParameters(getServiceUri());

      params.set("REQUEST", "GetUserData");
      params.set(getIdParameterName(version), path);
      params.set("USER_DATA_KEY", key);

      Request op = Requests.createGetRequest(operations.findOperation("GetUserData"),
          params.getParameters());

      Response response = send(op, false);
      try {
        final GetResult result;
        switch (response.getStatusCode()) {
          case 200:
            result = GetResult.FOUND_RESULT;
            if (target != null) {
              // The copy finishes before the finally block closes the response, since the body
              // channel belongs to it.
              transfer(response.getBody(), target);
            }
            break;
          case 404:
            result = GetResult.NOT_FOUND_RESULT;
            break;
          default:
            throw toException(response);
        }
        cb.onSuccess(result);
        return CompletedFuture.of(result);
      } finally {
        HttpResources.closeResponse(response);
      }
    } catch (final Throwable e) {
      cb.onFailure(e);
      return Futures.failed(e);
    }
  }

  /**
   * Uses FileChannel transfers when either side is a file channel, passing Long.MAX_VALUE as the
   * count so everything available is copied. Otherwise it loops over a 4096-byte buffer, stopping
   * once read returns 0 or -1.
   */
  private static void transfer(ReadableByteChannel source, WritableByteChannel sink) throws IOException {
    if (source instanceof FileChannel) {
      //Most efficient way to copy
      ((FileChannel) source).transferTo(0, Long.MAX_VALUE, sink);
    } else if (sink instanceof FileChannel) {
      //Second best way to copy
      ((FileChannel) sink).transferFrom(source, 0, Long.MAX_VALUE);
    } else {
      //The last way to copy
      ByteBuffer buffer = ByteBuffer.allocate(4096);
      while (source.read(buffer) > 0) {
        buffer.flip();
        // write may consume only part of the buffer, so it is repeated until the buffer is
        // drained.
        while (buffer.hasRemaining()) {
          sink.write(buffer);
        }
        buffer.clear();
      }
    }
  }

  /**
   * Returns the name of the request parameter that identifies a resource for the given service version.
   */
  public static String getIdParameterName(String version) {
    // Versions that compareVersions places at or above 1.0.7 use ID; earlier ones use COVERAGE_ID.
    // getResourceSize and the user-data requests depend on this choice.
    if (FusionConverters.compareVersions(version, "1.0.7") >= 0) {
      return "ID";
    }
    return "COVERAGE_ID";
  }

}
