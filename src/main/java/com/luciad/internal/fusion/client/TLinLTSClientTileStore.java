/*
 * Connects a tile store to a remote LTS service over an ILcdTransport. The constructor negotiates
 * a protocol version through GetCapabilities and then fixes two things for later calls: a base URI
 * carrying SERVICE and VERSION, and a capabilities cache. Later calls take one of two request
 * shapes. Some are query-string requests built on that URI, and others carry an XML body encoded
 * from model objects. Each call sends through sendRequest, decodes or maps status codes, and
 * closes the response in a finally block. The negotiated serviceVersion decides the ID parameter
 * name and whether GetSize applies to assets and themes. Tile reads and writes are handed to tasks
 * on caller-supplied executors.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.client.TLfnLTSClient;
import com.luciad.fusion.common.TLfnLTSCapabilities;
import com.luciad.fusion.common.TLfnLTSOperation;
import com.luciad.fusion.tilestore.ALfnAsset;
import com.luciad.fusion.tilestore.ALfnCoverage;
import com.luciad.fusion.tilestore.ALfnTheme;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ELfnResourceType;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.tilestore.ILfnQueryHandler;
import com.luciad.fusion.tilestore.TLfnQuery;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.TLfnTileStoreCapabilities;
import com.luciad.fusion.tilestore.TLfnTileStoreMetadata;
import com.luciad.fusion.tilestore.TLfnTileStoreOperation;
import com.luciad.fusion.tilestore.metadata.ALfnAssetMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnRasterCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnThemeMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.client.transport.TLinApacheHttpTransportFactory;
import com.luciad.internal.fusion.client.transport.TLinRequestFactory;
import com.luciad.internal.fusion.core.ILinExecutorService;
import com.luciad.internal.fusion.core.TLinBoundedExecutorService;
import com.luciad.internal.fusion.core.TLinConstants;
import com.luciad.internal.fusion.core.TLinEnvironment;
import com.luciad.internal.fusion.core.io.TLinByteBufferReadableByteChannel;
import com.luciad.internal.fusion.core.io.TLinByteBufferWritableByteChannel;
import com.luciad.internal.fusion.core.model.TLinLTSAssetMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSCapabilities;
import com.luciad.internal.fusion.core.model.TLinLTSCoverageMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSPutResourceMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSPutTileStoreMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSQuery;
import com.luciad.internal.fusion.core.model.TLinLTSResourceMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSServiceMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSThemeMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSUpdateSequence;
import com.luciad.internal.fusion.core.table.TLinDataTypeMapperRegistry;
import com.luciad.internal.fusion.core.util.TLinBase64Codec;
import com.luciad.internal.fusion.core.util.TLinByteBufferAllocator;
import com.luciad.internal.fusion.core.util.TLinCompositeModelReferenceCodec;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.internal.fusion.core.xml.TLinXMLUtil;
import com.luciad.internal.fusion.tilestore.ILinXMLDecoder;
import com.luciad.internal.fusion.tilestore.ILinXMLEncoder;
import com.luciad.internal.fusion.tilestore.TLinNullProgressCallback;
import com.luciad.internal.fusion.util.TLinDoneFuture;
import com.luciad.internal.fusion.util.TLinExecutionExceptionFuture;
import com.luciad.internal.fusion.util.TLinNullCallback;
import com.luciad.internal.fusion.util.TLinResultFuture;
import com.luciad.internal.io.transport.TLinHttpConstants;
import com.luciad.internal.io.transport.TLinQueryBuilder;
import com.luciad.internal.io.transport.TLinTransportUtil;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.io.transport.ILcdTransport;
import com.luciad.io.transport.TLcdTransportAccessPoint;
import com.luciad.io.transport.TLcdTransportRequest;
import com.luciad.io.transport.TLcdTransportResponse;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

/**
 * <p>
 * <code>ALfnTileStore</code> implementation that talks to an LTS service.
 * </p>
 */
public class TLinLTSClientTileStore
    extends ALfnTileStore {

  /**
   * Warnings are logged under the TLfnLTSClient category rather than under this class.
   */
  private static final ILcdLogger LOGGER;
  static {
    LOGGER = TLcdLoggerFactory.getLogger( TLfnLTSClient.class );
  }

  /**
   * Kept so getResourceMetadata can read the model reference codec and path prefixes from the
   * environment at call time.
   */
  private final TLinClientEnvironment clientEnvironment;
  private final ILcdTransport transport;
  /**
   * When true, this store disposes the transport in close and also when the constructor fails;
   * otherwise the caller keeps that duty.
   */
  private final boolean ownsTransport;
  private final ILinXMLDecoder xmlDecoder;
  private final ILinXMLEncoder xmlEncoder;

  /**
   * The URI exactly as the caller passed it, used only by getURI and toString; requests are built
   * on uriWithVersion instead.
   */
  private final URI uri;
  /**
   * Base for every query-string request after construction: the caller's URI with its query
   * replaced by SERVICE=LTS and VERSION, and with user info and fragment removed.
   */
  private final URI uriWithVersion;

  private final TLinCompositeModelReferenceCodec modelReferenceCodec;
  /**
   * Path prefixes passed to asset parsing and resource formatting so paths can be mapped between
   * client and server.
   */
  private final Map<String, String> pathPrefixes;
  private final TLinDataTypeMapperRegistry dataTypeMapperRegistry;
  /**
   * The get and put stages are not used by this class's own requests; they are handed to every
   * coverage, asset and theme object it creates.
   */
  private final TLinBoundedExecutorService getStage;
  private final TLinBoundedExecutorService putStage;

  /**
   * Source of the LTS operation, and so of the endpoint, for each request; built once from the
   * capabilities fetched in the constructor.
   */
  private final TLinCachedCapabilities cachedCapabilities;
  private final TLinByteBufferAllocator byteBufferAllocator;
  /**
   * Version agreed during construction. getIDParameter compares it with 1.0.7 to pick the ID
   * parameter name, and getResourceSize uses the same comparison.
   */
  private final String serviceVersion;
  /**
   * Service id from the capabilities; the store-level user data methods send it as the resource
   * id.
   */
  private final String serviceId;

  /**
   * Maps each operation name a server may advertise to the tile store operations it enables.
   * GetResourceMetadata and PutResourceMetadata each enable several. getCapabilities uses this
   * table to translate the server's list.
   */
  private static final Map<String, List<TLfnTileStoreOperation>> operationsByName = new HashMap<>();

  static {
    operationsByName.put( "Query", Collections.singletonList( TLfnTileStoreOperation.QUERY_OPERATION ) );
    operationsByName.put( "DeleteResource", Collections.singletonList( TLfnTileStoreOperation.DELETE_RESOURCE_OPERATION ) );
    operationsByName.put( "PutTileStoreMetadata", Collections.singletonList( TLfnTileStoreOperation.PUT_TILE_STORE_METADATA_OPERATION ) );
    operationsByName.put( "GetResourceMetadata", Arrays.asList(
        TLfnTileStoreOperation.GET_RESOURCE_METADATA_OPERATION,
        TLfnTileStoreOperation.GET_THEME_METADATA_OPERATION,
        TLfnTileStoreOperation.GET_RASTER_ASSET_METADATA_OPERATION,
        TLfnTileStoreOperation.GET_RASTER_COVERAGE_METADATA_OPERATION,
        TLfnTileStoreOperation.GET_COVERAGE_OPERATION
    ) );
    operationsByName.put( "PutResourceMetadata", Arrays.asList(
        TLfnTileStoreOperation.PUT_RESOURCE_METADATA_OPERATION,
        TLfnTileStoreOperation.PUT_THEME_METADATA_OPERATION,
        TLfnTileStoreOperation.PUT_RASTER_ASSET_METADATA_OPERATION,
        TLfnTileStoreOperation.PUT_RASTER_COVERAGE_METADATA_OPERATION
    ) );
    operationsByName.put( "GetTile", Collections.singletonList( TLfnTileStoreOperation.GET_TILE_OPERATION ) );
    operationsByName.put( "PutTile", Collections.singletonList( TLfnTileStoreOperation.PUT_TILE_OPERATION ) );
    operationsByName.put( "DeleteTile", Collections.singletonList( TLfnTileStoreOperation.DELETE_TILE_OPERATION ) );
    operationsByName.put( "ImportCoverage", Collections.singletonList( TLfnTileStoreOperation.IMPORT_COVERAGE_OPERATION ) );
    operationsByName.put( "ExportCoverage", Collections.singletonList( TLfnTileStoreOperation.EXPORT_COVERAGE_OPERATION ) );
    operationsByName.put( "GetTransactionStatus", Collections.singletonList( TLfnTileStoreOperation.GET_TRANSACTION_STATUS_OPERATION ) );
    operationsByName.put( "GetUserData", Collections.singletonList( TLfnTileStoreOperation.GET_USER_DATA_OPERATION ) );
    operationsByName.put( "PutUserData", Collections.singletonList( TLfnTileStoreOperation.PUT_USER_DATA_OPERATION ) );
    operationsByName.put( "DeleteUserData", Collections.singletonList( TLfnTileStoreOperation.DELETE_USER_DATA_OPERATION ) );
    operationsByName.put( "GetAssetSource", Collections.singletonList( TLfnTileStoreOperation.GET_ASSET_SOURCE_OPERATION ) );
    operationsByName.put( "PutAssetSource", Collections.singletonList( TLfnTileStoreOperation.PUT_ASSET_SOURCE_OPERATION ) );
    operationsByName.put( "DeleteAssetSource", Collections.singletonList( TLfnTileStoreOperation.DELETE_ASSET_SOURCE_OPERATION ) );
    operationsByName.put( "ImportResource", Collections.singletonList( TLfnTileStoreOperation.IMPORT_RESOURCE_OPERATION ) );
    operationsByName.put( "ExportResource", Collections.singletonList( TLfnTileStoreOperation.EXPORT_RESOURCE_OPERATION ) );
  }

  /**
   * Creates a transport from the Apache HTTP factory and passes ownership = true, so closing the
   * store disposes that transport.
   */
  public static TLinLTSClientTileStore create( TLinClientEnvironment aClientEnvironment, URI aUri ) throws IOException, TLfnServiceException {
    return create( aClientEnvironment, aUri, TLinApacheHttpTransportFactory.getInstance()
                                                                           .createTransport(), true );
  }

  /**
   * Fails fast with NullPointerException on a null URI, transport or stage before any network
   * call; a null environment also fails here, at the first getter call. The constructor then
   * contacts the server, so this can block and throw IOException or TLfnServiceException.
   */
  public static TLinLTSClientTileStore create( TLinClientEnvironment aClientEnvironment, URI aUri, ILcdTransport aTransport, boolean aOwnsTransport ) throws
                                                                                                                                                           IOException,
                                                                                                                                                           TLfnServiceException {
    if ( aUri == null ) {
      throw new NullPointerException( "URI must not be null" );
    }
    if ( aTransport == null ) {
      throw new NullPointerException( "Transport must not be null" );
    }
    if ( aClientEnvironment.getNetGetStage() == null ) {
      throw new NullPointerException( "GetTile stage must not be null" );
    }
    if ( aClientEnvironment.getNetPutStage() == null ) {
      throw new NullPointerException( "PutTile stage must not be null" );
    }
    return new TLinLTSClientTileStore( aClientEnvironment, aUri, aTransport, aOwnsTransport );
  }

  /**
   * Does network I/O. Any Throwable during setup disposes an owned transport before it is
   * rethrown, so a failed construction does not leak it.
   */
  protected TLinLTSClientTileStore( TLinClientEnvironment aClientEnvironment, URI aUri, ILcdTransport aTransport, boolean aOwnsTransport ) throws IOException, TLfnServiceException {
    try {
      this.clientEnvironment = aClientEnvironment;
      this.uri = aUri;

      TLinEnvironment environment = clientEnvironment.getEnvironment();

      xmlDecoder = environment.getXMLDecoder();
      xmlEncoder = environment.getXMLEncoder();

      this.getStage = clientEnvironment.getNetGetStage();
      this.putStage = clientEnvironment.getNetPutStage();
      this.transport = aTransport;
      this.ownsTransport = aOwnsTransport;

      this.modelReferenceCodec = environment.getModelReferenceCodec();
      this.pathPrefixes = environment.getPathPrefixes();

      this.dataTypeMapperRegistry = environment.getDataTypeMapperRegistry();

      this.byteBufferAllocator = new TLinByteBufferAllocator();

      // The first capabilities request must go to a URI without VERSION, because the version is
      // only known after negotiation.
      URI uriWithoutVersion = buildServiceUri( aUri, null );
      TLinLTSCapabilities capabilities = fetchCapabilities( uriWithoutVersion );

      this.serviceVersion = capabilities.getVersion();

      // Rebuilt with the negotiated version so that every later request carries it.
      this.uriWithVersion = buildServiceUri( aUri, this.serviceVersion );

      this.serviceId = capabilities.getServiceMetadata().getId();

      this.cachedCapabilities = new TLinCachedCapabilities( capabilities, "LTS", this.uriWithVersion, this.serviceVersion );

      // Paired with objectDestroyed in close so that instances are tracked as live until closed.
      TLinDestroyableObjectCounter.objectCreated( this, false );
    }
    catch ( Throwable e ) {
      if ( aOwnsTransport ) {
        aTransport.dispose();
      }
      // Java's precise rethrow lets a caught Throwable be rethrown here while only the declared
      // checked exceptions or unchecked ones can escape.
      throw e;
    }
  }

  /**
   * The query comes from TLinQueryBuilder on aUri, with SERVICE=LTS and, when aVersion is
   * non-null, VERSION appended. URIBuilder then uses it as the whole query and drops user info and
   * fragment. A malformed result becomes an unchecked RuntimeException.
   */
  private URI buildServiceUri( URI aUri, String aVersion ) {
    try {
      TLinQueryBuilder builder = new TLinQueryBuilder( aUri );
      builder.appendRequiredParameter( "SERVICE", "LTS" );
      if ( aVersion != null ) {
        builder.appendRequiredParameter( "VERSION", aVersion );
      }
      String query = builder.build();
      URI uri = new URIBuilder( aUri )
          .setQuery( query )
          .setUserInfo( null )
          .setFragment( null )
          .build();
      return uri;
    }
    catch ( URISyntaxException e ) {
      throw new RuntimeException( e );
    }
  }

  /**
   * Negotiates the version by walking LTS_VERSIONS from its last entry toward the first. Each step
   * asks for that version and accepts the answer if the version named in the returned document
   * appears anywhere in the table. For a table {a, b, c}, the first request asks for c; a server
   * answering with b ends negotiation on b. A server answering with a version outside the table
   * causes a second request asking for b. A non-200 status or a non-XML body throws at once, with
   * no fallback to another version.
   */
  private TLinLTSCapabilities fetchCapabilities( URI aUri ) throws IOException, TLfnServiceException {
    TLcdTransportAccessPoint accessPoint = new TLcdTransportAccessPoint( null, aUri );
    TLfnLTSOperation operation = new TLfnLTSOperation(
        "GetCapabilities",
        Collections.singletonList( accessPoint ) );

    ByteBuffer[] capabilitiesBytes = null;
    String extractedVersion = null;
    boolean versionNegotiated = false;

    // The last table entry is requested first; i also works as a retry counter, so there are at
    // most as many requests as table entries, and an empty table goes straight to the IOException
    // below.
    int i = TLinConstants.LTS_VERSIONS.length - 1;
    while ( i >= 0 && !versionNegotiated ) {
      TLinQueryBuilder builder = new TLinQueryBuilder( aUri );
      builder.appendRequiredParameter( "REQUEST", "GetCapabilities" );
      builder.appendRequiredParameter( "VERSION", TLinConstants.LTS_VERSIONS[ i ] );
      TLcdTransportRequest request = TLinRequestFactory.create( operation, builder.build() );
      TLcdTransportResponse response = transport.performRequest( request );
      try {
        int responseCode = response.getResponseCode();
        if ( responseCode == 200 ) {
          String mimeType = response.getContentType();
          if ( TLinHttpConstants.isMimeTypeXML( mimeType ) ) {
            // The body is read fully into memory because the response is closed in the finally
            // block before any parsing happens.
            capabilitiesBytes = readChannelToBuffers( response.getContent() );
          }
          else {
            throw new IOException( "Failed to retrieve capabilities, unexpected content type: " + mimeType );
          }
        }
        else {
          throw new TLfnServiceException(
              "Failed to retrieve capabilities: " + aUri,
              response.getResponseCode(),
              response.getResponseReason(),
              null
          );
        }
      }
      finally {
        TLinTransportUtil.close( response );
      }

      TLinServiceParser serviceParser = new TLinServiceParser();

      // The version is read from duplicates of the buffers, which leaves capabilitiesBytes
      // positioned at the start for the full decode after the loop.
      extractedVersion = serviceParser.extractVersion( Channels.newInputStream(
          new TLinByteBufferReadableByteChannel( TLinCoreUtil.duplicateByteBuffers( capabilitiesBytes ) ) ) );

      // Any listed version is accepted, not only the one requested in this iteration.
      for ( int j = 0; j < TLinConstants.LTS_VERSIONS.length && !versionNegotiated; j++ ) {
        if ( TLinConstants.LTS_VERSIONS[ j ].equals( extractedVersion ) ) {
          versionNegotiated = true;
        }
      }

      i--;
    }

    if ( versionNegotiated ) {
      // Decodes the last body read, which is the one whose version matched, and stamps it with
      // that version.
      try ( ReadableByteChannel channel = new TLinByteBufferReadableByteChannel( capabilitiesBytes ) ) {
        TLinLTSCapabilities capabilities = (TLinLTSCapabilities) decode( channel );
        capabilities.setVersion( extractedVersion );
        return capabilities;
      }
    }
    // Reached when every table entry was tried and no answer named a listed version.
    throw new IOException( "No common service version found." );
  }

  /**
   * Copies the channel through one 4096-byte buffer into a growable byte-buffer sink. The loop
   * ends only when read returns -1. The flip before writing and the clear after it keep the buffer
   * reusable for each chunk.
   */
  private ByteBuffer[] readChannelToBuffers( ReadableByteChannel aChannel ) throws IOException {
    TLinByteBufferWritableByteChannel outChannel = new TLinByteBufferWritableByteChannel();
    ByteBuffer buffer = byteBufferAllocator.allocate( 4096 );

    for ( int read = aChannel.read( buffer ); read != -1; read = aChannel.read( buffer ) ) {
      buffer.flip();
      outChannel.write( buffer );
      buffer.clear();
    }
    outChannel.close();
    return outChannel.toByteBuffers();
  }

  /**
   * Returns the caller's URI without the SERVICE and VERSION parameters; use getURIWithVersion for
   * the request base.
   */
  @Override
  public URI getURI() {
    return uri;
  }

  public URI getURIWithVersion() {
    return uriWithVersion;
  }

  /**
   * Package-level accessors used by the coverage, asset and theme classes created here.
   */
  TLinCompositeModelReferenceCodec getModelReferenceCodec2() {
    return modelReferenceCodec;
  }

  ILinXMLEncoder getXMLEncoder() {
    return xmlEncoder;
  }

  String getServiceVersion() {
    return serviceVersion;
  }

  /**
   * Delegates to the shared cache and hands it this store's transport and decoder.
   */
  public TLfnLTSCapabilities getLTSCapabilities() throws IOException, TLfnServiceException {
    return cachedCapabilities.getCapabilities( transport, xmlDecoder );
  }

  @Override
  public TLfnTileStoreCapabilities getCapabilities() throws IOException, TLfnServiceException {
    // The cache translates advertised operation names into tile store operations through
    // operationsByName.
    return cachedCapabilities.getTileStoreCapabilities( transport, xmlDecoder, operationsByName );
  }

  /**
   * Resources are dispatched by runtime type, and any other type is skipped silently. Coverages
   * carrying an S-52 symbolizer that is stubbed on this system are dropped with a warning rather
   * than failing the whole query. done() is called once, after the loop; a parse exception skips
   * it and reaches the handler through query's catch blocks.
   */
  private void deliverMetadata( ILfnQueryHandler aHandler, TLinLTSMetadata aContentMetadata ) throws IOException, ParseException {
    List<TLinLTSResourceMetadata> xmlResources = aContentMetadata.getResourceMetadata();
    for ( TLinLTSResourceMetadata xmlResource : xmlResources ) {
      if ( xmlResource instanceof TLinLTSAssetMetadata ) {
        aHandler.got( TLinCoreUtil.parseAsset( (TLinLTSAssetMetadata) xmlResource, modelReferenceCodec, pathPrefixes, dataTypeMapperRegistry ) );
      }
      else if ( xmlResource instanceof TLinLTSCoverageMetadata ) {
        if ( TLinXMLUtil.hasStubbedS52Symbolizer( xmlResource ) ) {
          LOGGER.warn( MessageFormat.format( "Omitting coverage metadata: {0} because it contains ECDIS S-52 styling which is not available on this system", xmlResource.getId() ) );
        }
        else {
          aHandler.got( TLinCoreUtil.parseCoverage( (TLinLTSCoverageMetadata) xmlResource, modelReferenceCodec, dataTypeMapperRegistry ) );
        }
      }
      else if ( xmlResource instanceof TLinLTSThemeMetadata ) {
        aHandler.got( TLinCoreUtil.parseTheme( (TLinLTSThemeMetadata) xmlResource ) );
      }
    }
    aHandler.done();
  }

  /**
   * Runs synchronously on the calling thread even though it returns a Future. Results reach the
   * handler before this method returns, and the returned future is already done or already failed.
   * Every failure is reported both to the handler and through the future.
   */
  @Override
  public Future<?> query( ILfnQueryHandler aHandler, TLfnQuery aQuery ) {
    TLcdTransportResponse response;
    try {
      TLinLTSQuery queryOp = new TLinLTSQuery();
      TLinLTSQuery.Query query = new TLinLTSQuery.Query();
      query.setFilter( aQuery.getFilter() );
      query.setSortBy( aQuery.getSortBy() );
      query.setRangeOffset( aQuery.getRangeOffset() );
      // A negative range length means no limit, so the element is left unset instead of sending
      // the negative value.
      if ( aQuery.getRangeLength() >= 0 ) {
        query.setRangeLength( aQuery.getRangeLength() );
      }
      // A null type list means all types; each ELfnResourceType is sent as its toString() form.
      if ( aQuery.getResourceTypes() != null ) {
        ArrayList<String> types = new ArrayList<>();
        for ( ELfnResourceType type : aQuery.getResourceTypes() ) {
          types.add( type.toString() );
        }
        query.setTypeName( types );
      }
      queryOp.setQuery( query );
      TLcdTransportRequest xmlRequest = TLinRequestFactory.create( cachedCapabilities.getOperation( "Query" ), queryOp, serviceVersion, xmlEncoder );
      // XML-body request, so it is closed right after sending.
      response = sendRequest( xmlRequest, true );
      TLinLTSMetadata xmlMetadata;
      try {
        // Decoded inside try/finally so the response is closed before delivery; deliverMetadata
        // works only on the decoded objects.
        xmlMetadata = (TLinLTSMetadata) decodeResponse( response );
      }
      finally {
        TLinTransportUtil.close( response );
      }
      deliverMetadata( aHandler, xmlMetadata );
    }
    catch ( IOException e ) {
      aHandler.threw( e );
      return TLinExecutionExceptionFuture.newInstance( e );
    }
    catch ( RuntimeException e ) {
      aHandler.threw( e );
      return TLinExecutionExceptionFuture.newInstance( e );
    }
    catch ( Error e ) {
      aHandler.threw( e );
      return TLinExecutionExceptionFuture.newInstance( e );
    }
    catch ( Exception e ) {
      IOException ioException = new IOException( e );
      aHandler.threw( ioException );
      return TLinExecutionExceptionFuture.newInstance( ioException );
    }
    return TLinDoneFuture.getInstance();
  }

  TLinByteBufferAllocator getByteBufferAllocator() {
    return byteBufferAllocator;
  }

  @Override
  public ALfnCoverage getCoverage( String aID ) throws IOException, TLfnServiceException {
    ALfnResourceMetadata resourceMetadata = getResourceMetadata( aID );
    if ( resourceMetadata instanceof ALfnCoverageMetadata ) {
      ALfnCoverageMetadata coverageMetadata = (ALfnCoverageMetadata) resourceMetadata;
      return new ClientCoverage( coverageMetadata, this, getStage, putStage );
    }
    else {
      return null;
    }
  }

  @Override
  public ALfnAsset getAsset( String aID ) throws IOException, TLfnServiceException {
    ALfnResourceMetadata resourceMetadata = getResourceMetadata( aID );
    if ( resourceMetadata instanceof ALfnAssetMetadata ) {
      ALfnAssetMetadata assetMetadata = (ALfnAssetMetadata) resourceMetadata;
      return new ClientAsset( assetMetadata, this, getStage, putStage );
    }
    else {
      return null;
    }
  }

  @Override
  public ALfnTheme getTheme( String aID ) throws IOException, TLfnServiceException {
    ALfnResourceMetadata resourceMetadata = getResourceMetadata( aID );
    if ( resourceMetadata instanceof TLfnThemeMetadata ) {
      TLfnThemeMetadata themeMetadata = (TLfnThemeMetadata) resourceMetadata;
      return new LTSClientTheme( themeMetadata, this, getStage, putStage );
    }
    else {
      return null;
    }
  }

  /**
   * Requests the resource metadata for the specified ID and returns the decoded response,
   * or null if it contains ECDIS S-52 styling that is not available on this system.
   */
  private Object fetchResourceResponse( String aId ) throws IOException, TLfnServiceException {

    TLinQueryBuilder builder = new TLinQueryBuilder( uriWithVersion );
    builder.appendRequiredParameter( "REQUEST", "GetResourceMetadata" );
    builder.appendRequiredParameter( "ID", aId );
    TLcdTransportRequest request = TLinRequestFactory.create( cachedCapabilities.getOperation( "GetResourceMetadata" ), builder.build() );
    // Query-string request, sent with the request left open.
    TLcdTransportResponse response = sendRequest( request, false );

    try {
      Object resource = decodeResponse( response );
      // The S-52 check runs on every decoded response, not only on coverages, so an asset or theme
      // can be suppressed here too.
      if ( !TLinXMLUtil.hasStubbedS52Symbolizer( resource ) ) {
        return resource;
      }
      else {
        LOGGER.warn( MessageFormat.format( "Omitting coverage metadata: {0} because it contains ECDIS S-52 styling which is not available on this system", aId ) );
        return null;
      }
    }
    finally {
      TLinTransportUtil.close( response );
    }
  }

  @Override
  public <T extends ALfnResourceMetadata> T getResourceMetadata( String aID ) throws IOException, TLfnServiceException {
    Object decodedResponse = fetchResourceResponse( aID );

    TLinLTSResourceMetadata xmlResourceMetadata = null;

    if ( decodedResponse instanceof TLinLTSResourceMetadata ) {
      xmlResourceMetadata = (TLinLTSResourceMetadata) decodedResponse;
    }

    if ( xmlResourceMetadata == null ) {
      return null;
    }

    try {
      return (T) TLinCoreUtil.parseResource(
          xmlResourceMetadata,
          clientEnvironment.getEnvironment()
                           .getModelReferenceCodec(),
          clientEnvironment.getEnvironment()
                           .getPathPrefixes(),
          dataTypeMapperRegistry
      );
    }
    catch ( ParseException e ) {
      // Parse failures are reported as IOException so callers only handle the declared exception
      // types.
      throw new IOException( e );
    }
  }

  @Override
  public <T extends ALfnResourceMetadata> T putResourceMetadata( T aMetadata ) throws IOException, TLfnServiceException {

    TLinLTSPutResourceMetadata putRequest = new TLinLTSPutResourceMetadata();
    putRequest.setResourceMetadata( TLinCoreUtil.formatResource( aMetadata, modelReferenceCodec, pathPrefixes, dataTypeMapperRegistry ) );

    TLcdTransportRequest request = TLinRequestFactory.create( cachedCapabilities.getOperation( "PutResourceMetadata" ), putRequest, serviceVersion, xmlEncoder );
    TLcdTransportResponse response = sendRequest( request, true );
    TLinLTSUpdateSequence putResourceMetadataResponse;
    try {
      // The response is expected to decode to an update sequence; any other decoded type makes
      // this cast throw.
      putResourceMetadataResponse = (TLinLTSUpdateSequence) decodeResponse( response );
    }
    finally {
      TLinTransportUtil.close( response );
    }

    return (T) aMetadata.asBuilder()
                        .updateSequence( putResourceMetadataResponse.getUpdateSequence() )
                        .globalUpdateSequence( putResourceMetadataResponse.getGlobalUpdateSequence() )
                        .build();
  }

  @Override
  public void putMetadata( TLfnTileStoreMetadata aTileStoreMetadata ) throws IOException, TLfnServiceException {
    TLinLTSPutTileStoreMetadata request = new TLinLTSPutTileStoreMetadata();
    TLinLTSServiceMetadata serviceMetadata = TLinCoreUtil.formatTileStoreMetadata( aTileStoreMetadata );
    request.setServiceMetadata( serviceMetadata );
    TLcdTransportRequest xmlRequest = TLinRequestFactory.create( cachedCapabilities.getOperation( "PutTileStoreMetadata" ), request, serviceVersion, xmlEncoder );
    TLcdTransportResponse response = sendRequest( xmlRequest, true );
    try {
      decodeResponse( response );
    }
    finally {
      TLinTransportUtil.close( response );
    }
  }

  @Override
  public TLfnRasterCoverageMetadata getRasterCoverageMetadata( String aID ) throws IOException, TLfnServiceException {
    // A vector coverage id makes this cast throw ClassCastException; null passes through
    // unchanged.
    return (TLfnRasterCoverageMetadata) getCoverageMetadata( aID );
  }

  @Override
  public TLfnVectorCoverageMetadata getVectorCoverageMetadata( String aID ) throws IOException, TLfnServiceException {
    return (TLfnVectorCoverageMetadata) getCoverageMetadata( aID );
  }

  /**
   * Same path as getResourceMetadata but restricted to coverages. It is parsed without path
   * prefixes, and non-coverage resources yield null.
   */
  private ALfnCoverageMetadata getCoverageMetadata( String aId ) throws IOException, TLfnServiceException {
    Object decodedResponse = fetchResourceResponse( aId );

    TLinLTSCoverageMetadata xmlCoverageMetadata = null;

    if ( decodedResponse instanceof TLinLTSCoverageMetadata ) {
      xmlCoverageMetadata = (TLinLTSCoverageMetadata) decodedResponse;
    }

    if ( xmlCoverageMetadata == null ) {
      return null;
    }

    try {
      return TLinCoreUtil.parseCoverage( xmlCoverageMetadata, modelReferenceCodec, dataTypeMapperRegistry );
    }
    catch ( ParseException e ) {
      throw new IOException( e );
    }
  }

  @Override
  public boolean deleteResource( String aID ) throws IOException, TLfnServiceException {
    TLinQueryBuilder builder = new TLinQueryBuilder( uriWithVersion );
    builder.appendRequiredParameter( "REQUEST", "DeleteResource" );
    builder.appendRequiredParameter( "ID", aID );
    TLcdTransportRequest request = TLinRequestFactory.create( cachedCapabilities.getOperation( "DeleteResource" ), builder.build() );
    TLcdTransportResponse response = sendRequest( request, false );
    try {
      if ( response.getResponseCode() == 200 ) {
        return true;
      }
      else if ( response.getResponseCode() == 404 ) {
        return false;
      }
      else {
        throw toServiceException( response );
      }
    }
    finally {
      TLinTransportUtil.close( response );
    }
  }

  /**
   * Only checks that the capabilities advertise the operation; the request is sent unchanged and
   * left open. The caller owns the returned response and must close it.
   */
  public TLcdTransportResponse performRequest( String aOperationName, TLcdTransportRequest aRequest ) throws IOException {
    TLfnLTSOperation operation = cachedCapabilities.getOperation( aOperationName );
    if ( operation == null ) {
      throw new UnsupportedOperationException( "Operation '" + aOperationName + "' is not supported by the LTS server" );
    }
    return sendRequest( aRequest, false );
  }

  /**
   * Request bodies built from XML encoders are passed with true so that they are closed once sent,
   * while query-string and streamed-source requests pass false. The close sits in finally and so
   * also runs when the transport throws.
   */
  TLcdTransportResponse sendRequest( TLcdTransportRequest aRequest, boolean aCloseRequestAfterwards ) throws IOException {
    try {
      return transport.performRequest( aRequest );
    }
    finally {
      if ( aCloseRequestAfterwards ) {
        TLinTransportUtil.close( aRequest );
      }
    }
  }

  Object decode( ReadableByteChannel aChannel ) throws IOException {
    return TLinCachedCapabilities.decode( aChannel, xmlDecoder );
  }

  /**
   * Checks the response and decodes its body through the shared helper, which also yields the
   * service exception for error replies; callers still close the response themselves.
   */
  Object decodeResponse( TLcdTransportResponse aResponse ) throws IOException, TLfnServiceException {
    return TLinCachedCapabilities.checkAndDecode( aResponse, xmlDecoder );
  }

  /**
   * Builds the exception from the error body without throwing it, letting callers write throw
   * toServiceException(response) inside a switch.
   */
  TLfnServiceException toServiceException( TLcdTransportResponse aResponse ) throws IOException {
    return TLinCachedCapabilities.decodeErrorResponse( aResponse, xmlDecoder );
  }

  /**
   * Passes several candidate operation names to the capabilities cache.
   */
  TLfnLTSOperation getOperation( String... aOperationNames ) {
    return cachedCapabilities.getOperation( aOperationNames );
  }

  @Override
  public Future<WriteResult> putUserData( String aKey, ReadableByteChannel aSource, ILfnCallback<WriteResult> aCallback ) {
    return putUserDataNow( serviceId, aKey, aSource, aCallback );
  }

  @Override
  public Future<ReadResult> getUserData( String aKey, WritableByteChannel aSink, ILfnCallback<ReadResult> aCallback ) {
    return getUserDataNow( serviceId, aKey, aSink, aCallback );
  }

  @Override
  public Future<WriteResult> deleteUserData( String aKey, ILfnCallback<WriteResult> aCallback ) {
    return deleteUserDataNow( serviceId, aKey, aCallback );
  }

  @Override
  public String toString() {
    return uri + "";
  }

  /**
   * Prefers the millisecond header and returns as soon as one parses. Otherwise it keeps the first
   * Last-Modified value that parses. Headers [Last-Modified: valid date, millisecond header
   * "1234"] give 1234, whatever their order. Unparseable values are logged and skipped, and -1
   * means no usable header.
   */
  public static long getModificationTime( TLcdTransportResponse aResponse ) {
    long lastModified = -1;
    // The double cast turns the transport's header list into typed pairs without a check; each
    // element must be a TLcdPair of strings.
    List<TLcdPair<String, String>> headers = (List<TLcdPair<String, String>>) (List) aResponse.getHeaders();
    for ( TLcdPair<String, String> header : headers ) {
      String key = header.getKey();
      String value = header.getValue();

      // Look for the header with millisecond precision
      if ( "X-Luciad-Last-Modified-Milliseconds".equals( key ) ) {
        try {
          return Long.parseLong( value );
        }
        catch ( NumberFormatException e ) {
          LOGGER.warn( "Skipping invalid long in X-Luciad-Last-Modified-Milliseconds header: " + value );
        }
      }

      // Fall back to the Last-Modified header
      else if ( "Last-Modified".equals( key ) && lastModified == -1 ) {
        // The -1 guard keeps the first parseable Last-Modified; a failed parse leaves -1, so a
        // later Last-Modified header can still fill it.
        try {
          lastModified = DateUtils.parseDate( value )
                                  .getTime();
        }
        catch ( DateParseException e ) {
          LOGGER.warn( "Skipping Invalid HTTP date in Last-Modified header: " + value );
        }
      }
    }
    return lastModified;
  }

  /**
   * Each LTS-Tile-Signature header is Base64-decoded into aMessageDigest, so several such headers
   * are written one after another into the same buffer. With none present, the buffer is left
   * untouched.
   */
  public static void getMessageDigestFromHeaders( TLcdTransportResponse aResponse, ByteBuffer aMessageDigest ) {
    List<TLcdPair<String, String>> headers = (List<TLcdPair<String, String>>) (List) aResponse.getHeaders();

    for ( TLcdPair<String, String> header : headers ) {
      if ( "LTS-Tile-Signature".equals( header.getKey() ) ) {
        CharBuffer encodedSignature = CharBuffer.wrap( header.getValue() );
        TLinBase64Codec.decode( encodedSignature, aMessageDigest );
      }
    }
  }

  @Override
  public void close() throws IOException {
    TLinDestroyableObjectCounter.objectDestroyed( this );
    super.close();
    if ( ownsTransport ) {
      transport.dispose();
    }
  }

  /**
   * Retrieves the data size of the resource corresponding to the specified resource ID.
   *
   * @param aResourceId   -- the id of the resource to retrieve the size of.
   * @param aCaller       -- the resource instance from which this method is called, used to determine whether this resource type is supported
   *
   * @return a long representing the size of the resource, or -1 if it is not supported.
   *
   * @throws IOException         if there was a problem communicating with the LTS server
   * @throws TLfnServiceException if the LTS server returns an error
   */
  long getResourceSize( String aResourceId, Object aCaller ) throws IOException, TLfnServiceException {

    // Servers older than 1.0.7 are not asked for asset or theme sizes, and -1 is returned without
    // a request; coverages are always asked. For example, version "1.0.6" with an ALfnAsset caller
    // gives -1.
    if ( ( TLinCoreUtil.compareVersions( serviceVersion, "1.0.7" ) < 0 ) &&
         ( ( aCaller instanceof ALfnAsset ) || ( aCaller instanceof ALfnTheme ) ) ) {
      return -1;
    }

    TLinQueryBuilder builder = new TLinQueryBuilder( getURIWithVersion() );
    builder.appendRequiredParameter( "REQUEST", "GetSize" );
    // The name of the id parameter also depends on the version; see getIDParameter.
    builder.appendRequiredParameter( TLinLTSClientTileStore.getIDParameter( serviceVersion ), aResourceId );

    TLcdTransportRequest request = TLinRequestFactory.create( cachedCapabilities.getOperation( "GetSize" ), builder.build() );
    TLcdTransportResponse response = sendRequest( request, false );
    try {
      if ( response.getResponseCode() != 200 ) {
        // A non-200 status here becomes a plain IOException carrying the code and reason; unlike
        // other calls, the body is not decoded as a service exception.
        throw new IOException( "Failed to retrieve resource size, server returned: " + response.getResponseCode() + "(" + response.getResponseReason() + ")" );
      }
      InputStream in = Channels.newInputStream( response.getContent() );

      // The size is read as an 8-byte big-endian long; a body shorter than 8 bytes makes
      // DataInputStream throw EOFException.
      return new DataInputStream( in ).readLong();
    }
    finally {
      TLinTransportUtil.close( response );
    }
  }

  /**
   * Imports resource data into the tile store.
   *
   * @param aResourceID the unique resource ID within the tile store
   * @param aExecutor   the executor to run the import on
   * @param aSource     the source of the data
   * @param aCallback   the listener that gets notified after completion
   */
  Future<WriteResult> writeTileAsync( String aResourceID, ILinExecutorService aExecutor, ReadableByteChannel aSource, ILfnProgressCallback<WriteResult> aCallback ) {
    // A null callback is replaced by a no-op so that ImportTask never has to check it; the task
    // runs on aExecutor, not on the calling thread.
    aCallback = TLinNullProgressCallback.getInstanceIfNull( aCallback );
    ImportTask runnable = new ImportTask( this, aResourceID, aCallback, aSource );
    return runnable.submitTo( aExecutor );
  }

  /**
   * Exports resource data from the tile store.
   *
   * @param aResourceID            the unique tile store resource ID
   * @param aAreaOfInterest        the area of interest to export
   * @param aAreaOfInterestGeoRef  the geo reference of the area of interest
   * @param aExecutor              the executor to run the export on
   * @param aSink                  the destination to write the data into
   * @param aCallback              the listener that gets notified after completion
   */
  Future<ReadResult> readTileAsync( String aResourceID, ILcdShape aAreaOfInterest, ILcdGeoReference aAreaOfInterestGeoRef, ILinExecutorService aExecutor, WritableByteChannel aSink,
                                    ILfnProgressCallback<ReadResult> aCallback ) {
    // Same null-callback rule as writeTileAsync; the area of interest and its reference are passed
    // unchanged to ReadTileTask.
    aCallback = TLinNullProgressCallback.getInstanceIfNull( aCallback );
    ReadTileTask runnable = new ReadTileTask( this, aResourceID, aCallback, aSink, aAreaOfInterest, aAreaOfInterestGeoRef );
    return runnable.submitTo( aExecutor );
  }

  /**
   * Runs synchronously and returns a future that is already complete. aSource is streamed as an
   * octet-stream body and is not closed here. Status 200 maps to PUT and 201 to CREATED; any other
   * status throws a service exception.
   */
  Future<WriteResult> putUserDataNow( String aResourceId, String aKey, ReadableByteChannel aSource, ILfnCallback<WriteResult> aCallback ) {
    aCallback = TLinNullCallback.getInstanceIfNull( aCallback );
    try {
      TLinQueryBuilder builder = new TLinQueryBuilder( getURIWithVersion() );
      builder.appendRequiredParameter( "REQUEST", "PutUserData" );
      builder.appendRequiredParameter( TLinLTSClientTileStore.getIDParameter( serviceVersion ), aResourceId );
      builder.appendRequiredParameter( "USER_DATA_KEY", aKey );

      TLcdTransportRequest request = TLinRequestFactory.create(
          cachedCapabilities.getOperation( "PutUserData" ),
          builder.build(),
          aSource,
          "application/octet-stream" );

      TLcdTransportResponse response = sendRequest( request, false );
      try {
        WriteResult result;
        switch ( response.getResponseCode() ) {
        case 200:
          result = WriteResult.PUT;
          break;
        case 201:
          result = WriteResult.CREATED;
          break;
        default:
          throw toServiceException( response );
        }
        aCallback.completed( result );
        return TLinResultFuture.newInstance( result );
      }
      finally {
        TLinTransportUtil.close( response );
      }
    }
    catch ( Throwable t ) {
      aCallback.threw( t );
      return TLinExecutionExceptionFuture.newInstance( t );
    }
  }

  /**
   * Synchronous like putUserDataNow. Status 200 maps to DELETED and 404 to NOT_FOUND, so deleting
   * a missing key is not an error.
   */
  Future<WriteResult> deleteUserDataNow( String aResourceID, String aKey, ILfnCallback<WriteResult> aCallback ) {
    aCallback = TLinNullCallback.getInstanceIfNull( aCallback );
    try {
      TLinQueryBuilder builder = new TLinQueryBuilder( getURIWithVersion() );
      builder.appendRequiredParameter( "REQUEST", "DeleteUserData" );
      builder.appendRequiredParameter( TLinLTSClientTileStore.getIDParameter( serviceVersion ), aResourceID );
      builder.appendRequiredParameter( "USER_DATA_KEY", aKey );
      TLcdTransportRequest request = TLinRequestFactory.create( cachedCapabilities.getOperation( "DeleteUserData" ), builder.build() );
      TLcdTransportResponse response = sendRequest( request, false );
      try {
        WriteResult result;
        switch ( response.getResponseCode() ) {
        case 200:
          result = WriteResult.DELETED;
          break;
        case 404:
          result = WriteResult.NOT_FOUND;
          break;
        default:
          throw toServiceException( response );
        }
        aCallback.completed( result );
        return TLinResultFuture.newInstance( result );
      }
      finally {
        TLinTransportUtil.close( response );
      }
    }
    catch ( Throwable t ) {
      aCallback.threw( t );
      return TLinExecutionExceptionFuture.newInstance( t );
    }
  }

  /**
   * Synchronous. On 200 the body is copied into aSink before completed is called, so the data is
   * in the sink when the callback runs. A null sink makes the call an existence check that
   * discards the body. Status 404 maps to NOT_FOUND.
   */
  Future<ReadResult> getUserDataNow( String aResourceID, String aKey, WritableByteChannel aSink, ILfnCallback<ReadResult> aCallback ) {
    aCallback = TLinNullCallback.getInstanceIfNull( aCallback );
    try {
      TLinQueryBuilder builder = new TLinQueryBuilder( getURIWithVersion() );
      builder.appendRequiredParameter( "REQUEST", "GetUserData" );
      String idParameter = TLinLTSClientTileStore.getIDParameter( serviceVersion );

      builder.appendRequiredParameter( idParameter, aResourceID );
      builder.appendRequiredParameter( "USER_DATA_KEY", aKey );
      TLcdTransportRequest request = TLinRequestFactory.create( cachedCapabilities.getOperation( "GetUserData" ), builder.build() );
      TLcdTransportResponse response = sendRequest( request, false );
      try {
        ReadResult result;
        switch ( response.getResponseCode() ) {
        case 200:
          result = ReadResult.FOUND;
          if ( aSink != null ) {
            copyChannel( response.getContent(), aSink );
          }
          break;
        case 404:
          result = ReadResult.NOT_FOUND;
          break;
        default:
          throw toServiceException( response );
        }
        aCallback.completed( result );
        return TLinResultFuture.newInstance( result );
      }
      finally {
        TLinTransportUtil.close( response );
      }
    }
    catch ( Throwable t ) {
      aCallback.threw( t );
      return TLinExecutionExceptionFuture.newInstance( t );
    }
  }

  /**
   * Uses FileChannel transfers when either side is a file, copying from source position 0 or
   * writing at destination position 0. The count of Long.MAX_VALUE means no byte limit.
   */
  private static void copyChannel( ReadableByteChannel aSource, WritableByteChannel aDestination ) throws IOException {
    if ( aSource instanceof FileChannel ) {
      FileChannel source = (FileChannel) aSource;
      source.transferTo( 0, Long.MAX_VALUE, aDestination );
    }
    else if ( aDestination instanceof FileChannel ) {
      FileChannel destination = (FileChannel) aDestination;
      destination.transferFrom( aSource, 0, Long.MAX_VALUE );
    }
    else {
      // The generic path stops at the first read that returns 0 or -1. The inner loop repeats
      // writes until the buffer is drained, since one write may take only part of it.
      ByteBuffer buffer = ByteBuffer.allocateDirect( 4096 );
      while ( aSource.read( buffer ) > 0 ) {
        buffer.flip();
        while ( buffer.hasRemaining() ) {
          aDestination.write( buffer );
        }
        buffer.clear();
      }
    }
  }

  /**
   * Version 1.0.7 and later use ID, earlier versions use COVERAGE_ID; for example "1.0.7" gives ID
   * and "1.0.6" gives COVERAGE_ID.
   */
  public static String getIDParameter( String aVersion ) {
    if ( TLinCoreUtil.compareVersions( aVersion, "1.0.7" ) >= 0 ) {
      return "ID";
    }
    else {
      return "COVERAGE_ID";
    }
  }

}
