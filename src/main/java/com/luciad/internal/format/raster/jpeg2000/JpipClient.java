package com.luciad.internal.format.raster.jpeg2000;

import com.luciad.format.raster.TLcdJPEG2000Box;
import com.luciad.format.raster.TLcdJPIPModelDecoder;
import com.luciad.internal.io.transport.TLinQueryBuilder;
import com.luciad.internal.io.transport.TransportOperation;
import com.luciad.internal.io.transport.TransportRequestFactory;
import com.luciad.io.transport.ILcdTransport;
import com.luciad.io.transport.TLcdTransportAccessPoint;
import com.luciad.io.transport.TLcdTransportRequest;
import com.luciad.io.transport.TLcdTransportResponse;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A JPIP client.
 * Requests regions or metadata of an image as JPP streams and stores the received data bins in an image cache.
 */
public class JpipClient {


  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdJPIPModelDecoder.class );

  /**
   * Default request length, in bytes
   */
  private static final int DEFAULT_REQUEST_LENGTH = 2048;

  /**
   * Maximum request length, in bytes
   */
  private static final int MAX_REQUEST_LENGTH = 1048576;

  /**
   * Maximum time for a request, in millis.
   */
  private static final int TARGET_REQUEST_MILLIS = 5000;

  /**
   * Upper bound for content length, message offset, message length and body length. It keeps each
   * of them within int range.
   */
  private static final int MAX_LENGTH = 10485760;

  /**
   * If this flag is set the JPIP client sends the contents of its image cache as a cache model to the server
   * when a new session is created.
   *
   * @see #FLAG_CACHE_MANIPULATION
   */
  public static final int FLAG_INIT_CACHE_MODEL = 1;

  /**
   * Whether cache manipulation is supported. When it is, purged cache entries are reported to the server
   * using the 'model' request parameter.
   * If cache manipulation is not supported the JPIP client will automatically close the communication channel whenever the cache is purged,
   * and a new one is opened on the next request.
   */
  public static final int FLAG_CACHE_MANIPULATION = 1 << 1;

  private final URI uri;
  private final TileCache imageCache;
  private final ILcdTransport transport;
  private final TransportOperation operation;
  private final int targetCacheSize;
  private final int serverFlags;
  /**
   * null until the first connect or request. An invalid session is replaced on the next
   * obtainSession(true).
   */
  private Session session;
  /**
   * Starts at DEFAULT_REQUEST_LENGTH and is updated after every executed request, so new sessions
   * start from the last learned length.
   */
  private int requestLength = DEFAULT_REQUEST_LENGTH;

  /**
   * Checks whether the server pointed to by the given URI is a JPIP server
   *
   * @param aURI       a URI pointing to either a JP2 file or a JPIP session/image
   * @param aTransport the transport to use for connections
   *
   * @return <code>true</code> for a JPIP server
   *
   * @throws IOException if some network error occurs contacting the specified URI
   */
  public static boolean checkConnection(URI aURI, ILcdTransport aTransport) throws IOException {
    // With a no-op cache, nothing received is kept and no cache model entries exist. The result is
    // true whenever connect does not throw. Failures propagate as IOException.
    JpipClient client = new JpipClient(aURI, new TileCache() {
      @Override
      public void setListener(Listener aHandler) throws IOException {
      }

      @Override
      public void storeTile(int aClassId, long aCodeStream, long aInClassId, ByteBuffer aData, int aOffset, int aLength, boolean aFinal) throws IOException {
      }

      @Override
      public boolean requestTile(int aTargetCacheSize, Listener aHandler) throws IOException {
        return false;
      }

      @Override
      public int getCacheSize() throws IOException {
        return 0;
      }

      @Override
      public int getTileCount() throws IOException {
        return 0;
      }
    }, aTransport, 0, 0);
    try {
      client.connect();
    } finally {
      // If connect failed without a session, close sends no request.
      client.close();
    }
    return true;
  }

  /**
   * Creates a basic JPIP client, using the given cache to store its tiles.
   *
   * @param aURI             a URI pointing to either a JP2 file or a JPIP session/image
   * @param aImageCache      a cache for storing received image tiles
   * @param aTransport       the transport used to fetch JPIP response
   * @param aTargetCacheSize the maximum size of the image cache, in bytes
   * @param aServerFlags     flags indicating server features for the JPIP server, or 0 if the server is unknown.
   */
  public JpipClient(URI aURI, TileCache aImageCache, ILcdTransport aTransport, int aTargetCacheSize, int aServerFlags) {
    uri = aURI;
    imageCache = aImageCache;
    transport = aTransport;
    targetCacheSize = aTargetCacheSize;
    serverFlags = aServerFlags;
    String scheme = aURI.getScheme();
    // jpip and jpips are sent over HTTP and HTTPS. Any other scheme passes through unchanged. A
    // URI without a scheme fails here with a NullPointerException.
    if ( scheme.equalsIgnoreCase("jpip") ) {
      scheme = "http";
    } else if ( scheme.equalsIgnoreCase("jpips") ) {
      scheme = "https";
    }
    try {
      // Query and fragment are dropped, so the query builder supplies every parameter.
      URI baseOperationUri = new URI(scheme, aURI.getAuthority(), aURI.getPath(), null, null);
      operation = new TransportOperation("JPIP", Arrays.asList(new TLcdTransportAccessPoint("GET", baseOperationUri)));
    } catch ( URISyntaxException ex ) {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * Returns the URI for this jpip server
   *
   * @return the URI for this jpip server
   */
  public URI getURI() {
    return uri;
  }

  /**
   * Returns the {@link ILcdTransport}
   *
   * @return the {@link ILcdTransport}
   */
  public ILcdTransport getTransport() {
    return transport;
  }

  /**
   * Checks whether the {@link URI#getScheme() scheme} of {@code aURI} is supported.
   *
   * @param aURI a URI
   *
   * @return {@code true} if {@code aURI} is supported
   */
  public static boolean isSupportedScheme(URI aURI) {
    String scheme = aURI.getScheme();
    if ( scheme == null ) {
      return false;
    }

    if ( !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme) && !"jpip".equalsIgnoreCase(scheme) && !"jpips".equalsIgnoreCase(scheme) ) {
      return false;
    }
    return true;
  }

  /**
   * Creates a JPIP session to a server
   *
   * @throws IOException if creating the JPIP session failed
   */
  public void connect() throws IOException {
    obtainSession(true);
  }

  /**
   * If the communication stream is still open this function will close it.
   *
   * @throws IOException if some error occurs accessing the JPIP server
   */
  public void close() throws IOException {
    // Creation is disabled, so without a valid session execute returns false and no cclose request
    // goes out. The session is still cleared below.
    new SessionRequest() {
      @Override
      protected TLcdTransportRequest createRequest() {
        Session session = getSession();
        // Reset cache model
        session.cacheModel.reset();

        TLinQueryBuilder queryBuilder = TLinQueryBuilder.create()
                                                        .appendRequiredParameter("cid", session.cid)
                                                        .appendRequiredParameter("tid", session.tid)
                                                        .appendRequiredParameter("stream", session.stream)
                                                        .appendRequiredParameter("type", "jpp-stream")
                                                        .appendRequiredParameter("len", session.length)
                                                        .appendRequiredParameter("cclose", "*");

        return TransportRequestFactory.createRequest(session.operation, queryBuilder.build());
      }
    }.setCreateSessionAllowed(false)
     .setRepeatAllowed(false)
     .execute();
    // This is the client's session field, not the request's local copy.
    if ( session != null ) {
      session.invalidate();
    }
    session = null;
  }

  /**
   * Requests the given metadata from the image. A null or empty array means all metadata
   *
   * @param aBoxTypes the types of boxes to request, or {@code null} for all
   *
   * @throws IOException if some error occurs accessing the JPIP server
   */
  public void requestMetadata(TLcdJPEG2000Box.Type... aBoxTypes) throws IOException {
    StringBuilder metadataRequestBuilder = new StringBuilder();
    metadataRequestBuilder.append("[");
    // null and an empty array both request every box, as "[*]!!".
    if ( aBoxTypes == null || aBoxTypes.length == 0 ) {
      metadataRequestBuilder.append("*");
    } else {
      for ( TLcdJPEG2000Box.Type boxType : aBoxTypes ) {
        metadataRequestBuilder.append(JpipProtocol.getBoxName(boxType)).append(";");
      }
      // Remove the last ';'
      metadataRequestBuilder.setLength(metadataRequestBuilder.length() - 1);
    }
    metadataRequestBuilder.append("]!!");
    final String metadataRequest = metadataRequestBuilder.toString();

    new SessionRequest() {
      @Override
      protected TLcdTransportRequest createRequest() {
        Session session = getSession();
        // The text is taken and the model cleared at once, so every change is sent with exactly
        // one request. Repeats send only changes made since then.
        String modelChange = session.cacheModel.toModelChange();
        session.cacheModel.reset();

        TLinQueryBuilder queryBuilder = TLinQueryBuilder.create()
                                                        .appendRequiredParameter("cid", session.cid)
                                                        .appendRequiredParameter("tid", session.tid)
                                                        .appendRequiredParameter("stream", session.stream)
                                                        .appendRequiredParameter("type", "jpp-stream")
                                                        .appendRequiredParameter("metareq", metadataRequest)
                                                        .appendRequiredParameter("len", session.length)
                                                        .appendOptionalParameter("model", modelChange);

        return TransportRequestFactory.createRequest(session.operation, queryBuilder.build());
      }
    }.execute();
  }

  /**
   * Requests the given region from the image. This region is specified with respect to a reference resolution.
   * The difference with {@link #fetchRegion(int, int, int, int, int, int, boolean)} is that this call will keep
   * fetching the data until the region has been received (or the session is invalidated).
   *
   * @param aReferenceWidth the width of the reference resolution
   * @param aReferenceHeight the height of the reference resolution
   * @param aOffsetX the x-offset of the requested region
   * @param aOffsetY the y-offset of the requested region
   * @param aWidth the width of the requested region
   * @param aHeight the height of the requested region
   *
   * @throws IOException if some error occurs accessing the JPIP server
   */
  public void requestRegion(final int aReferenceWidth, final int aReferenceHeight, final int aOffsetX, final int aOffsetY, final int aWidth, final int aHeight) throws IOException {
    fetchRegion(aReferenceWidth, aReferenceHeight, aOffsetX, aOffsetY, aWidth, aHeight, true);
  }

  /**
   * Requests the given region from the image. This region is specified with respect to a reference resolution.
   *
   * @param aReferenceWidth  the width of the reference resolution
   * @param aReferenceHeight the height of the reference resolution
   * @param aOffsetX         the x-offset of the requested region
   * @param aOffsetY         the y-offset of the requested region
   * @param aWidth           the width of the requested region
   * @param aHeight          the height of the requested region
   * @param aComplete        whether or not the region should be completely fetched (might require multiple fetches of tiles)
   *
   * @return {@code true} if the last response was complete
   *
   * @throws IOException if some error occurs accessing the JPIP server
   */
  public boolean fetchRegion(final int aReferenceWidth, final int aReferenceHeight, final int aOffsetX, final int aOffsetY, final int aWidth, final int aHeight, boolean aComplete) throws IOException {
    // Zero sizes are allowed. Negative sizes fail before any session is created or request sent.
    if ( aReferenceWidth < 0 || aReferenceHeight < 0 ) {
      throw new IOException("Invalid reference resolution: " + aReferenceWidth + "x" + aReferenceHeight);
    }
    if ( aWidth < 0 || aHeight < 0 ) {
      throw new IOException("Invalid resolution: " + aWidth + "x" + aHeight);
    }

    return new SessionRequest() {

      @Override
      protected TLcdTransportRequest createRequest() {
        Session session = getSession();
        String modelChange = session.cacheModel.toModelChange();
        session.cacheModel.reset();

        TLinQueryBuilder queryBuilder = TLinQueryBuilder.create()
                                                        .appendRequiredParameter("cid", session.cid)
                                                        .appendRequiredParameter("tid", session.tid)
                                                        .appendRequiredParameter("stream", session.stream)
                                                        .appendRequiredParameter("type", "jpp-stream")
                                                        .appendRequiredParameter("fsiz", aReferenceWidth + "," + aReferenceHeight)
                                                        .appendRequiredParameter("roff", aOffsetX + "," + aOffsetY)
                                                        .appendRequiredParameter("rsiz", aWidth + "," + aHeight)
                                                        .appendRequiredParameter("len", session.length)
                                                        .appendOptionalParameter("model", modelChange);

        return TransportRequestFactory.createRequest(session.operation, queryBuilder.build());
      }
    }.setRepeatAllowed(aComplete)
     .execute();
  }

  /**
   * Checks whether cache purging is needed.
   *
   * @return true if calling {@link #purgeCache()} is needed
   *
   * @throws IOException if some error occurs fetching the cache state
   */
  public boolean isCachePurgeNeeded() throws IOException {
    // Never creates a session, so this check needs no network traffic. It returns false while
    // there is no valid session.
    Session session = obtainSession(false);
    return session != null && session.isValid() && imageCache.getCacheSize() > targetCacheSize;
  }

  /**
   * Reduces cache size to the cache threshold, and sends changes to the server.
   *
   * @throws IOException if some error occurs fetching the cache state
   */
  public void purgeCache() throws IOException {
    final Session session = obtainSession(false);
    if ( session == null || !session.isValid() ) {
      return;
    }
    if ( imageCache.getCacheSize() > targetCacheSize ) {
      // Purge to target cache size if cache manipulation is used, else to half of it
      boolean useCacheManipulation = ( serverFlags & FLAG_CACHE_MANIPULATION ) != 0;
      // Example: a target of 1,000,000 bytes purges to 1,000,000 with cache manipulation and to
      // 500,000 without it.
      int newCacheSize = useCacheManipulation ? targetCacheSize : targetCacheSize / 2;
      // Purge cache
      boolean removed = imageCache.requestTile(newCacheSize, new TileCache.Listener() {
        @Override
        public void onProgress(int aClassId, long aCodeStream, long aInClassId) {
          session.cacheModel.addRemoval(aClassId, aCodeStream, aInClassId);
        }
      });
      if ( removed ) {
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug("Purged cache (cache size = " + imageCache.getCacheSize() + "/" + imageCache.getTileCount() + " bytes)");
        }
        if ( useCacheManipulation ) {
          // Notify server
          flushCacheModel(session.cacheModel);
        } else {
          // Just close the channel; a new one is opened on the next request
          close();
        }
      }
    }
  }

  /**
   * Flushes the JPIP model to the server. This sends a request with only a 'model' parameter to the server.
   *
   * @param aCacheModel a cache model for which unsent changes should be flushed to the server
   *
   * @throws IOException if flushing the model failed
   */
  private void flushCacheModel(CacheModel aCacheModel) throws IOException {
    String modelChange = aCacheModel.toModelChange();
    // Without pending changes no request is sent.
    if ( modelChange == null ) {
      return;
    }
    // The model is cleared before the request, and the text already taken is what gets sent.
    aCacheModel.reset();

    new SessionRequest() {
      @Override
      protected TLcdTransportRequest createRequest() {
        Session session = getSession();
        TLinQueryBuilder queryBuilder = TLinQueryBuilder.create()
                                                        .appendRequiredParameter("cid", session.cid)
                                                        .appendRequiredParameter("tid", session.tid)
                                                        .appendRequiredParameter("stream", session.stream)
                                                        .appendRequiredParameter("type", "jpp-stream")
                                                        .appendRequiredParameter("len", session.length)
                                                        .appendOptionalParameter("model", modelChange);

        return TransportRequestFactory.createRequest(session.operation, queryBuilder.build());
      }
    }.setCreateSessionAllowed(false)
     .setRepeatAllowed(false)
     .execute();
  }


  /**
   * Obtains a {@code Session}. Will return {@code null} if a new session cannot be created because {@code aCanCreate} is {@code false}.
   *
   * @param aCanCreate {@code true} if creating sessions is allowed
   *
   * @return a {@code Session} or {@code null} if one cannot be obtained.
   *
   * @throws IOException if creating a new session fails
   */
  private Session obtainSession(boolean aCanCreate) throws IOException {
    // An invalid session is dropped even when creation is not allowed, so callers get null instead
    // of a dead session.
    if ( session != null && !session.isValid() ) {
      session = null;
    }
    if ( aCanCreate && session == null ) {
      session = createSession();
      // The model is flushed right after setListener returns. Only insertions reported during that
      // call are sent, and if there are none, flushCacheModel sends no request. This model is
      // separate from the session's own model.
      if ( ( serverFlags & FLAG_INIT_CACHE_MODEL ) != 0 ) {
        flushCacheModel(buildCacheModel());
      }
    }
    return session;
  }

  /**
   * Creates a session
   *
   * @return a {@code Session}
   *
   * @throws IOException creating the session failed
   */
  private Session createSession() throws IOException {
    // A placeholder session that carries the request parameters of the session-creation request
    // and collects the values from the response headers. Its cid stays null unless JPIP-cnew sets
    // it, and it has no operation.
    Session dummySession = new Session("0", "0", null, requestLength, null);
    String path = null;
    String host = null;
    int port = -1;
    boolean forceRepeat = false;

    TLinQueryBuilder queryBuilder = TLinQueryBuilder.create()
                                                    .appendRequiredParameter("cnew", "http")
                                                    .appendRequiredParameter("type", "jpp-stream")
                                                    .appendRequiredParameter("stream", dummySession.stream)
                                                    .appendRequiredParameter("tid", dummySession.tid)
                                                    .appendRequiredParameter("len", dummySession.length);

    // Create a dummy stream and request a new session
    TLcdTransportRequest request = TransportRequestFactory.createRequest(operation, queryBuilder.build());
    TLcdTransportResponse response = performRequest(request);
    // Handle response containing basic session information
    for ( TLcdPair<String, String> header : response.getHeaders() ) {
      String headerKey = header.getKey();
      String headerValue = header.getValue();
      // The value is a comma-separated list of key=value pairs. Example:
      // "cid=c1,transport=http,path=jpip" gives cid c1 and path "/jpip". An unknown key fails
      // creation.
      if ( "JPIP-cnew".equals(headerKey) ) {
        String[] responseValues = headerValue.split(",");
        for ( String responseValue : responseValues ) {
          int i = responseValue.indexOf('=');
          if ( i == -1 ) {
            throw new IOException(responseValue + " is not of the form key=value in response " + describeResponse(response));
          }
          String key = responseValue.substring(0, i);
          String val = responseValue.substring(i + 1);
          if ( "cid".equals(key) ) {
            dummySession.cid = val;
          } else if ( "transport".equals(key) ) {
            if ( "http".equals(val) == false ) {
              throw new IOException(responseValue + " is not supported in response " + describeResponse(response));
            }
          } else if ( "host".equals(key) ) {
            host = val;
          } else if ( "path".equals(key) ) {
            path = val;
            // make sure {@code path} starts with a '/'.
            if ( path.length() == 0 || path.charAt(0) != '/' ) {
              // java.net.URI rejects a relative path when a host is given, so the server path is
              // made absolute.
              path = '/' + path;
            }
          } else if ( "port".equals(key) ) {
            port = Integer.parseInt(val);
          } else {
            throw new IOException(responseValue + " is not supported in response " + describeResponse(response));
          }
        }

        if ( dummySession.cid == null || dummySession.cid.length() == 0 ) {
          throw new IOException("Missing cid=x in JPIP-cnew header of response " + describeResponse(response));
        }

      } else if ( "JPIP-tid".equals(headerKey) ) {
        dummySession.tid = headerValue;
        if ( dummySession.tid == null || dummySession.tid.length() == 0 ) {
          throw new IOException("Invalid tidJPIP-tid header of response " + describeResponse(response));
        }
      } else {
        // Other headers go through the shared checks. JPIP-len sets forceRepeat, so creation asks
        // again even when the EOR says complete.
        forceRepeat |= !processHeader(header, response, dummySession);
      }
    }
    // This catches a response without any JPIP-cnew header. An empty cid inside the header has
    // already failed above.
    if ( dummySession.cid == null ) {
      throw new IOException("Response header JPIP-cnew is missing in response " + describeResponse(response));
    }
    ArrayList<TLcdTransportAccessPoint> sessionAccessPoints = new ArrayList<TLcdTransportAccessPoint>(operation.getHttpAccessPoints()
                                                                                                               .size());
    for ( TLcdTransportAccessPoint accessPoint : operation.getHttpAccessPoints() ) {
      URI uri = accessPoint.getURI();
      // Values missing from JPIP-cnew come from the base access point. The port is taken from
      // there only when the host is too. A server host without a port keeps -1, which means the
      // default port.
      if ( path == null ) {
        path = uri.getPath();
      }
      if ( host == null ) {
        host = uri.getHost();
        if ( port == -1 ) {
          port = uri.getPort();
        }
      }
      try {
        uri = new URI(uri.getScheme(), uri.getUserInfo(), host, port, path, null, null);
      } catch ( URISyntaxException ex ) {
        throw new IOException(ex);
      }
      sessionAccessPoints.add(new TLcdTransportAccessPoint(accessPoint.getMethod(), uri));
    }
    TransportOperation sessionOperation = new TransportOperation(operation.getName() + "-session", sessionAccessPoints);
    // The real session starts with an empty cache model, and no class id or code stream seen yet.
    Session session = new Session(dummySession.stream, dummySession.tid, dummySession.cid, dummySession.length, sessionOperation);
    // Keep requesting until the response is complete and no header asks for a repeat
    int eorReason = readResponse(response, session);
    // Creation repeats until the EOR says complete and no header asked for a repeat. An EOR reason
    // 6 invalidates the session and then fails the check below.
    while ( !checkEorReason(eorReason, session) || forceRepeat ) {
      if ( !session.isValid() ) {
        // Robustness against invalid servers
        throw new IOException("Session invalidated during session creation");
      }
      queryBuilder = TLinQueryBuilder.create()
                                     .appendRequiredParameter("cid", session.cid)
                                     .appendRequiredParameter("tid", session.tid)
                                     .appendRequiredParameter("stream", session.stream)
                                     .appendRequiredParameter("type", "jpp-stream")
                                     .appendRequiredParameter("len", session.length);

      request = TransportRequestFactory.createRequest(sessionOperation, queryBuilder.build());
      response = performRequest(request);
      // Reset on every response, so only a JPIP-len header in the latest response forces another
      // round.
      forceRepeat = false;
      for ( TLcdPair<String, String> header : response.getHeaders() ) {
        forceRepeat |= !processHeader(header, response, session);
      }
      eorReason = readResponse(response, session);
    }
    return session;
  }

  /**
   * Builds a cache model that should keep track of the image cache contents
   *
   * @return the cache model for the appropriate channel
   *
   * @throws IOException if fetching the cache contents from the model decoder fails
   */
  private CacheModel buildCacheModel() throws IOException {
    final CacheModel cacheModel = new CacheModel();
    imageCache.setListener(new TileCache.Listener() {
      @Override
      public void onProgress(int aClassId, long aCodeStream, long aInClassId) {
        cacheModel.addInsertion(aClassId, aCodeStream, aInClassId);
      }
    });
    return cacheModel;
  }

  /**
   * Checks the EOR code, returns whether the response is now complete.
   *
   * @param aEorReason the reason for the end of response.
   * @param aSession   a session object used to invalidate the current session
   *
   * @return true if the response is complete
   *
   * @throws IOException if the reason is not supported, is a window change, or denotes an error state
   */
  private boolean checkEorReason(int aEorReason, Session aSession) throws IOException {
    // Codes 1 and 2 mean complete, and 4 and 7 mean repeat. Code 6 invalidates the session and
    // reports incomplete. Every other code, including 0, 3 and 5, throws.
    switch ( aEorReason ) {
    case 1:
    case 2:
      // The request is complete.
      return true;
    case 3:
      throw new IOException("Response incomplete because the window has changed");
    case 4:
      // The response is incomplete, the request should be repeated.
      return false;
    case 6:
      // The session is no longer usable.
      aSession.invalidate();
      return false;
    case 7:
      // The response is incomplete, the request should be repeated.
      return false;
    default:
      throw new IOException("Response incomplete (code=" + aEorReason + ")");
    }
  }

  /**
   * Performs the JPIP request and checks the response status code.
   *
   * @param aRequest the {@code TLcdTransportRequest} to perform
   *
   * @return the response of the request
   *
   * @throws IOException performing the request failed.
   */
  private TLcdTransportResponse performRequest(TLcdTransportRequest aRequest) throws IOException {
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug(describeRequest(aRequest));
    }
    TLcdTransportResponse response = transport.performRequest(aRequest);
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug(describeResponse(response));
    }

    // Only status 200 is accepted. Other 2xx codes also fail.
    if ( response.getResponseCode() != 200 ) {
      throw new IOException("Request " + describeRequest(aRequest) + " failed, response is " + describeResponse(response));
    }
    return response;
  }

  /**
   * Validates a response header and updates the session accordingly.
   *
   * @param aHeader   the header
   * @param aResponse the response containing the header
   * @param aSession  the session the response belongs to
   *
   * @return {@code false} if the header requires the request to be repeated
   *
   * @throws IOException if the header is not supported or invalid
   */
  private boolean processHeader(TLcdPair<String, String> aHeader,
                                TLcdTransportResponse aResponse,
                                Session aSession) throws IOException {
    String headerKey = aHeader.getKey();
    if ( "JPIP-len".equals(headerKey) ) {
      // The server asks for a minimal request length
      int minLen = -1;
      try {
        minLen = Integer.parseInt(aHeader.getValue());
      } catch ( NumberFormatException | NullPointerException ex ) {
      }
      // Note that setMinLength rejects 0 and throws for it.
      if ( minLen >= 0 && minLen <= MAX_REQUEST_LENGTH ) {
        aSession.setMinLength(minLen);
      } else {
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug("Ignoring invalid value for JPIP-len header: " + aHeader.getValue());
        }
      }
      // Any JPIP-len header, even one with an ignored value, makes the caller repeat the request.
      return false;
    } else if ( headerKey.startsWith("JPIP-") ) {
      throw new IOException("Unexpected JPIP header " + aHeader);
    } else {
      if ( "Content-Type".equals(headerKey) ) {
        if ( "image/jpp-stream".equals(aHeader.getValue()) == false ) {
          throw new IOException("Unsupported content type " + aHeader.getValue());
        }
      } else if ( "Content-Length".equals(headerKey) ) {
        // The bound keeps the int cast below exact. The body size of this response is also a hint
        // to grow the request length, at most doubling it.
        if ( aResponse.getContentLength() < 0 || aResponse.getContentLength() > MAX_LENGTH ) {
          throw new IOException("Invalid content length " + aHeader.getValue());
        }
        aSession.increaseLength((int) aResponse.getContentLength());
      }
      return true;
    }
  }

  /**
   * Read as many JPP-messages as possible (or desired) from the stream
   *
   * @param aResponse the JPIP response
   * @param aSession  the requested session
   *
   * @return the eor code
   *
   * @throws IOException parsing the response failed
   */
  private int readResponse(TLcdTransportResponse aResponse, Session aSession) throws IOException {
    ReadableByteChannel content = aResponse.getContent();
    // A response with no body counts as a complete response (EOR reason 2).
    if ( content == null ) {
      return 2;
    }
    boolean firstMessage = true;
    InputStream is = Channels.newInputStream(content);
    DataMessage message = null;
    try {
      // message keeps the last message read. When the loop ends because the stream ran out, it is
      // null.
      while ( ( message = readMessage(content, is, aSession) ) != null ) {
        firstMessage = false;
        if ( message.isEor ) {
          // If {@code message} is an EOR message, stop reading
          break;
        }
        // EOR messages have already stopped the loop. This skips messages with an invalid class
        // and messages without a body.
        if ( !JpipProtocol.isValidClassId(message.classId) || message.data == null ) {
          // Skip messages that are not stored in the image cache
          continue;
        }
        imageCache.storeTile(
                JpipProtocol.toMessageClass(message.classId),
                message.codeStream,
                message.inClassId,
                message.data,
                message.msgOffset,
                message.msgLength,
                message.isFinal
                            );
      }
    } finally {
      // Closing the stream also closes the channel. readMessage reads VBAS bytes through the
      // stream and bodies through the channel, and both advance the same channel.
      is.close();
    }
    // An empty response without any message is treated as EOR code 2
    if ( message == null && firstMessage ) {
      message = new DataMessage(0, 0, 0, false, true, 2, 0, 0, null);
    }
    if ( message == null || message.isEor == false ) {
      throw new IOException("Missing EOR JPIP message");
    }
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug("Request done (eor = " + message.eorReason + ", cache size = " + imageCache.getCacheSize() + "/" + imageCache.getTileCount() + " bytes)");
    }
    return message.eorReason;
  }

  /**
   * Reads a variable length integer value
   *
   * @param aContent the content
   * @param aVBAS    a value structure to contain the value of the read
   * @param aSession the session for which we are reading the response
   *
   * @return {@code true} if de VBAS value could be read correctly, {@code false} if the stream ended before it.
   *
   * @throws IOException the value has more than 64 bits, or the stream ended in the middle of the value
   */
  private boolean readVbas(InputStream aContent, VbasValue aVBAS, Session aSession) throws IOException {
    int byteValue = -1;
    long val = 0;
    aVBAS.bitCount = 0;
    // continue while the high bit is 1
    while ( ( byteValue & 0x80 ) != 0 ) {
      // At most nine bytes (63 bits) are accepted. A tenth byte would bring bitCount to 70 and is
      // rejected, so value never reaches the sign bit.
      if ( aVBAS.bitCount + 7 > 64 ) {
        throw new IOException("VBAS with more then 64bits are not supported");
      }
      byteValue = aContent.read();
      // The byte count includes the read that hits end of stream.
      aSession.addBytes(1);
      if ( byteValue == -1 ) {
        if ( aVBAS.bitCount == 0 ) {
          // The current response has been handled completely
          return false;
        } else {
          // Unexpected end of stream
          throw new IOException("EOF reached before completing VBAS");
        }
      }
      // strip the high bit
      val = val << 7 | ( byteValue & 0x7F );
      if ( aVBAS.bitCount == 0 ) {
        // The first byte is kept with its flag bits. A first byte of 0 marks an EOR message in
        // readMessage.
        aVBAS.firstByte = byteValue;
      }
      aVBAS.bitCount += 7;
    }
    aVBAS.value = val;
    return true;
  }

  /**
   * Reads a message from the content.
   *
   * @param aContentChannel the content
   * @param aContentStream  the content as a stream
   * @param aSession        the current session
   *
   * @return the read message if any, or {@code null} if the end of the HTTP response has been reached
   *
   * @throws IOException reading the message failed
   */
  private DataMessage readMessage(ReadableByteChannel aContentChannel, InputStream aContentStream, Session aSession) throws IOException {

    // bin_id
    VbasValue vbas = new VbasValue();
    if ( !readVbas(aContentStream, vbas, aSession) ) {
      return null;
    }
    long binId = vbas.value;
    if ( binId < 0 ) {
      throw new IOException("Invalid bin ID in JPIP message: " + binId);
    }
    // In class id
    long inClassId = -1;
    long classId = -1;
    long codeStream = -1;
    boolean isEOR = false;
    int eorReason = -1;
    boolean isFinal = false;
    long msgOffset = -1;
    long msgLength = -1;
    long dataLength;
    // An EOR message is a bin id byte of 0, a one-byte reason (-1 if the stream ended), then a
    // VBAS data length.
    if ( vbas.firstByte == 0 ) {
      // EOR
      isEOR = true;
      eorReason = aContentStream.read();
      aSession.addBytes(1);
      // Data length
      if ( !readVbas(aContentStream, vbas, aSession) ) {
        throw new IOException("Missing 'eor data length' is missing in JPIP message");
      }
      dataLength = vbas.value;
    } else {
      // Calculate inClassId by masking the indicator bits out of {@code binId}.
      inClassId = binId & ~( 0x70L << vbas.bitCount - 7 );
      isFinal = ( ( vbas.firstByte & 0x10 ) ) != 0;
      // Indicator 1 reuses the previous class id and code stream, 2 reads a new class id and
      // reuses the code stream, and 3 reads both. It is always in 0..3.
      int indicator = ( vbas.firstByte & 0x7F ) >> 5;
      if ( indicator == 0 ) {
        throw new IOException("Invalid binID indicator bits '00'");
      } else if ( indicator == 1 ) {
        // class id unchanged, is identical to previous messages.
        classId = ( aSession.classId == -1 ) ? 0 : aSession.classId;
      } else {
        if ( !readVbas(aContentStream, vbas, aSession) ) {
          throw new IOException("VBAS 'class id' is missing in JPIP message");
        }
        classId = vbas.value;
        if ( classId < 0 ) {
          throw new IOException("Invalid class id in JPIP message: " + classId);
        }
        aSession.classId = classId;
      }
      if ( indicator <= 2 ) {
        // code stream unchanged, is identical to previous messages.
        codeStream = ( aSession.codeStream == -1 ) ? 0 : aSession.codeStream;
      } else {
        if ( !readVbas(aContentStream, vbas, aSession) ) {
          throw new IOException("VBAS 'code stream' is missing in JPIP message");
        }
        codeStream = vbas.value;
        if ( codeStream < 0 ) {
          throw new IOException("Invalid code stream in JPIP message: " + codeStream);
        }
        aSession.codeStream = codeStream;
      }
      // Message offset
      if ( !readVbas(aContentStream, vbas, aSession) ) {
        throw new IOException("VBAS 'message offset' is missing in JPIP message");
      }
      msgOffset = vbas.value;
      if ( msgOffset < 0 || msgOffset > MAX_LENGTH ) {
        throw new IOException("Invalid message offset in JPIP message: " + msgOffset);
      }
      // Message length
      if ( !readVbas(aContentStream, vbas, aSession) ) {
        throw new IOException("VBAS 'message length' is missing in JPIP message");
      }
      msgLength = vbas.value;
      if ( msgLength < 0 || msgLength > MAX_LENGTH ) {
        throw new IOException("Invalid message length in JPIP message: " + msgLength);
      }
      // Data length equals the message length; odd class ids carry an extra 'aux' VBAS
      dataLength = msgLength;
      // Odd class ids carry an extra VBAS after the length. Its value is read only to keep the
      // stream aligned and is then dropped.
      if ( ( classId % 2 == 1 ) && !readVbas(aContentStream, vbas, aSession) ) {
        throw new IOException("VBAS 'aux' is missing in JPIP message");
      }
    }
    // This also bounds the EOR body length. Every length is at most MAX_LENGTH, so the int casts
    // below keep their values.
    if ( dataLength > MAX_LENGTH ) {
      throw new IOException("Invalid message data length: " + dataLength);
    }
    ByteBuffer data = null;
    // The body of EOR messages is read as well, so the next message starts at the right byte.
    if ( dataLength >= 0 ) {
      // Read data; data length was checked, cast is safe
      int dataLengthI = (int) dataLength;
      // The returned view shares the session's single backing array. Its bytes stay valid only
      // until the next message is read, because the next getByteBuffer call reuses or replaces
      // that array.
      data = aSession.getByteBuffer(dataLengthI);
      while ( data.hasRemaining() ) {
        int n = aContentChannel.read(data);
        if ( n == -1 ) {
          throw new IOException("Could not read all data in JPIP message");
        }
        aSession.addBytes(n);
      }
      // Position goes back to 0 and the limit stays at dataLength, so the consumer sees exactly
      // the message body.
      data.rewind();
    }
    return new DataMessage((int) classId, codeStream, inClassId, isFinal, isEOR, eorReason, (int) msgOffset, (int) msgLength, data);
  }

  /**
   * Method object extended by sub classes to handle the different requests that result in JPP data
   */
  abstract class SessionRequest {

    private boolean createSessionAllowed = true;
    private boolean repeatAllowed = true;
    private Session session;
    private boolean incomplete = false;
    private TLcdTransportRequest request;
    private TLcdTransportResponse response;

    /**
     * Sets if the created session is allowed to create a new session if it is not yet present.
     * By default a new session is created if necessary.
     *
     * @param aCanCreateNewSession Whether the client is allowed to create a new session if the current instance is not present
     *
     * @return the request itself
     */
    public SessionRequest setCreateSessionAllowed(boolean aCanCreateNewSession) {
      createSessionAllowed = aCanCreateNewSession;
      return this;
    }

    /**
     * Sets if the created request can be repeated within this session. This option
     * can be useful if the client did not retrieve all data and would like to continue.
     * The default value is {@code true}
     *
     * @param aCanRepeatIncompleteRequest {@code true} if repeating the request is allowed.
     *
     * @return the request itself
     */
    public SessionRequest setRepeatAllowed(boolean aCanRepeatIncompleteRequest) {
      repeatAllowed = aCanRepeatIncompleteRequest;
      return this;
    }

    /**
     * Executes the request for data.
     *
     * @return {@code true} on complete data-bin response.
     *
     * @throws IOException reading the response failed
     */
    public boolean execute() throws IOException {
      // Returns null only when creation is not allowed and there is no valid session. In that case
      // no request is sent.
      session = obtainSession(createSessionAllowed);
      if ( session == null ) {
        return false;
      }
      do {
        // Reached on a repeat after EOR reason 6 invalidated the session, so a server that keeps
        // ending sessions cannot loop forever.
        if ( !session.isValid() ) {
          // Robustness against invalid servers
          throw new IOException("Session invalidated multiple times during request");
        }
        request = null;
        response = null;
        // createRequest runs on every repeat, so each request uses the current len and only the
        // model changes made since the last one.
        request = createRequest();
        response = performRequest(request);

        incomplete = false;

        // Extend session using fields from response
        for ( final TLcdPair<String, String> header : response.getHeaders() ) {
          // Headers are processed before the body is read. A JPIP-len header alone marks the
          // request incomplete, so it is repeated when repeats are allowed.
          processHeader(header);
        }

        long bytesBefore = session.getByteCount();
        long start = System.currentTimeMillis();
        int eorReason = readResponse(response, session);
        if ( !checkEorReason(eorReason, session) ) {
          //  Request is incomplete
          markIncomplete();
        }
        long end = System.currentTimeMillis();
        long bytesAfter = session.getByteCount();
        long time = end - start;
        long bytes = bytesAfter - bytesBefore;
        // The request length grows only for incomplete responses that took less than
        // TARGET_REQUEST_MILLIS. Complete or slow responses leave it unchanged.
        if ( incomplete && time < TARGET_REQUEST_MILLIS ) {
          // Keeps the division defined when the read took under 1 ms.
          time = Math.max(1, time);
          // This scales the bytes read up to what the target time would allow, rounded up.
          // Example: 2048 bytes in 400 ms gives (2048 * 5000 + 399) / 400 = 25600. increaseLength
          // then limits growth to a doubling, so a length of 2048 becomes 4096.
          long idealLen = ( bytes * TARGET_REQUEST_MILLIS + time - 1 ) / time;
          session.increaseLength(Math.min(MAX_REQUEST_LENGTH, (int) idealLen));
          if ( sLogger.isDebugEnabled() ) {
            sLogger.debug("Increased request length to " + session.length + " based on request: " + time + " ms/" + bytes + " bytes/" + bytes / time + " KB/s");
          }
        }
        // Carried over so that a session created later starts with the length learned here.
        requestLength = session.length;
      } while ( incomplete && repeatAllowed );
      return !incomplete;
    }

    protected final Session getSession() {
      return session;
    }

    protected final TLcdTransportRequest getRequest() {
      return request;
    }

    protected final TLcdTransportResponse getResponse() {
      return response;
    }

    protected final void markIncomplete() {
      incomplete = true;
    }

    /**
     * Creates the request for the session.
     *
     * @return the created request
     */
    protected abstract TLcdTransportRequest createRequest();

    /**
     * Processes a header of the current response, updating the session and
     * marking the result as incomplete if the header requires the request to be repeated.
     *
     * @param aHeader the current header
     *
     * @throws IOException processing the header failed
     */
    protected void processHeader(final TLcdPair<String, String> aHeader) throws IOException {
      // A header that asks for a repeat marks this request incomplete. Earlier marks are never
      // cleared within one iteration.
      incomplete |= !JpipClient.this.processHeader(aHeader, getResponse(), getSession());
    }
  }

  /**
   * Represents a JPIP session
   */
  static class Session {
    String stream;
    String tid;
    /**
     * The channel identifier of this session. This is {@code null} for the dummy session.
     */
    String cid;
    /**
     * Only grows, through setMinLength.
     */
    private int minLength = DEFAULT_REQUEST_LENGTH;
    /**
     * The length to use if no explicit length is specified
     */
    int length;
    final TransportOperation operation;
    /**
     * The last class id received during this session
     */
    private long classId = -1;
    /**
     * The last code stream id received during this session
     */
    private long codeStream = -1;

    final CacheModel cacheModel;
    private ByteBuffer buffer;
    private boolean fValid = true;
    private long byteCount = 0;

    /**
     * @param aStream           the stream id
     * @param aTid              the transfer id
     * @param aCid              the channel id
     * @param aLen              the length
     * @param aSessionOperation the {@code TransportOperation} associated with this session
     */
    private Session(String aStream, String aTid, String aCid, int aLen, TransportOperation aSessionOperation) {
      cacheModel = new CacheModel();
      stream = aStream;
      tid = aTid;
      cid = aCid;
      length = aLen;
      operation = aSessionOperation;
    }

    /**
     * Borrows, based on {@code aSize}, a buffer from this instance. Successive calls to this method will not necessarily return the same buffer.
     * The buffer is guaranteed to have a {@code position} set to 0, and a {@code limit} set to {@code aSize}.
     *
     * @param aSize the number of bytes needed
     *
     * @return a buffer with {@code aSize} bytes remaining
     */
    public ByteBuffer getByteBuffer(int aSize) {
      // The first buffer is at least 1024 bytes. After that, capacity at least doubles. Example: a
      // 1024-byte buffer asked for 3000 becomes max(2048, 3000) = 3000.
      if ( this.buffer == null || this.buffer.capacity() < aSize ) {
        int bufferSize = Math.max(aSize, 1024);
        if ( this.buffer != null ) {
          bufferSize = Math.max(this.buffer.capacity() * 2, aSize);
        }
        this.buffer = ByteBuffer.allocate(bufferSize);
      }
      // The duplicate shares the contents but has its own position and limit, so callers cannot
      // disturb the stored buffer's bounds.
      final ByteBuffer buffer = this.buffer.duplicate();
      buffer.limit(aSize);
      return buffer;
    }

    /**
     * Changes the minimal length variable for this connection, and raises the length to it if needed.
     *
     * @param aMinLen the minimum length for this connection
     *
     * @throws IOException {@code aMinLen} does not match criteria
     */
    public void setMinLength(int aMinLen) throws IOException {
      if ( aMinLen <= 0 || aMinLen > MAX_REQUEST_LENGTH ) {
        throw new IOException("Requested invalid length: " + aMinLen);
      }
      // The minimum only grows, and the current length is raised to it at once.
      minLength = Math.max(minLength, aMinLen);
      length = Math.max(length, minLength);
    }

    /**
     * Increases the length variable for this connection, at most doubling it and never beyond the maximum request length.
     *
     * @param aMinLen the minimum length for this connection
     *
     * @throws IOException {@code aMinLen} does not match criteria
     */
    public void increaseLength(int aMinLen) throws IOException {
      if ( aMinLen < 0 ) {
        throw new IOException("Requested invalid length: " + aMinLen);
      }
      if ( aMinLen > length ) {
        // Growth is limited to twice the current length and to MAX_REQUEST_LENGTH. Example: length
        // 4096 asked for 100000 becomes 8192. A smaller or equal value leaves it unchanged.
        length = Math.min(aMinLen, Math.min(length * 2, MAX_REQUEST_LENGTH));
      }
    }

    /**
     * Decreases the length variable for this connection, but not below the minimal request length.
     *
     * @param aMinLen the minimum length for this connection
     *
     * @throws IOException {@code aMinLen} does not match criteria
     */
    public void decreaseLength(int aMinLen) throws IOException {
      if ( aMinLen <= 0 || aMinLen > MAX_REQUEST_LENGTH ) {
        throw new IOException("Requested invalid length: " + aMinLen);
      }
      aMinLen = Math.max(minLength, minLength);
      if ( aMinLen < length ) {
        length = Math.max(aMinLen, (int) ( (double) length * 0.8 )
                         );
      }
    }

    public void invalidate() {
      fValid = false;
    }

    public boolean isValid() {
      return fValid;
    }

    /**
     * Returns the number of bytes processed by this session.
     *
     * @return the number of bytes processed by this session.
     */
    public long getByteCount() {
      return byteCount;
    }

    /**
     * Adds {@code aCount} to the number of bytes processed by this connection.
     *
     * @param aCount the number of bytes read
     */
    public void addBytes(long aCount) {
      byteCount += aCount;
    }
  }

  /**
   * Helper class, represents a deserialized data message.
   */
  private static class DataMessage {

    private final int classId;
    private final long codeStream;
    private final long inClassId;
    private final boolean isFinal;
    private final boolean isEor;
    private final int eorReason;
    private final int msgOffset;
    private final int msgLength;
    private final ByteBuffer data;

    /**
     * Constructs a new DataMessage with the data provided
     *
     * @param aClassId    the class id of this message
     * @param aCodeStream the code stream ID of this message
     * @param aInClassId  the in class id (or message identifier) of this message
     * @param aFinal      whether the layer is final
     * @param aEOR        {@code true} if this message marks the end of response
     * @param aEorReason  the reason for ending the response if {@code aEOR} is {@code true}
     * @param aMsgOffset  the offset of the message
     * @param aMsgLength  the length of the message
     * @param aData       the data of the message
     */
    public DataMessage(int aClassId, long aCodeStream, long aInClassId, boolean aFinal, boolean aEOR, int aEorReason, int aMsgOffset, int aMsgLength, ByteBuffer aData) {
      inClassId = aInClassId;
      classId = aClassId;
      codeStream = aCodeStream;
      isFinal = aFinal;
      isEor = aEOR;
      eorReason = aEorReason;
      msgOffset = aMsgOffset;
      msgLength = aMsgLength;
      data = aData;
    }
  }

  /**
   * Helper class, used to return the value of a vbas field
   */
  private static class VbasValue {

    private long value;
    private long bitCount;
    private int firstByte;
  }

  /**
   * Helper class, load and hold the model for the stream
   */
  static class CacheModel {

    private long lastCodeStream = -1;
    private final StringBuilder changes;

    private CacheModel() {
      changes = new StringBuilder();
    }

    public void addRemoval(int aClassId, long aCodeStream, long aInClassId) {
      appendEntry(aClassId, aCodeStream, aInClassId, true);
    }

    public void addInsertion(int aClassId, long aCodeStream, long aInClassId) {
      appendEntry(aClassId, aCodeStream, aInClassId, false);
    }

    /**
     * Appends an entry to the {@code changes} field.
     *
     * @param aClassId    the class id
     * @param aCodeStream the code stream id
     * @param aInClassId  the in class id
     * @param aNegative   whether this entry removes the identified bin.
     */
    private void appendEntry(int aClassId, long aCodeStream, long aInClassId, boolean aNegative) {
      // Entries are comma-separated, and a code stream prefix is written only when it changes.
      // Example: removing class 0 bin 5 and inserting class 2 bin 7, both in code stream 0, gives
      // "[0],-P5,T7".
      if ( changes.length() != 0 ) {
        changes.append(',');
      }
      // Add codestream if changed
      if ( lastCodeStream != aCodeStream ) {
        changes.append('[')
                .append(aCodeStream)
                .append(']')
                .append(',');
        lastCodeStream = aCodeStream;
      }
      // Add minus-sign if negative
      if ( aNegative ) {
        changes.append('-');
      }
      // Add identifier for the image cache index
      if ( aClassId == 3 ) {
        // Class 3 entries are written without an in class id
        changes.append("Hm");
      } else {
        changes.append(binClassChar(aClassId))
                .append(aInClassId);
      }
    }

    public String toModelChange() {
      if ( changes.length() == 0 ) {
        // null, not an empty string, so optional 'model' parameters are left out and
        // flushCacheModel can skip sending.
        return null;
      }
      return changes.toString();
    }

    private char binClassChar(int aClassId) {
      switch ( aClassId ) {
      case 0:
        return 'P';
      case 1:
        return 'H';
      case 2:
        return 'T';
      case 4:
        return 'M';
      // Class ids other than 0 to 4 make appendEntry throw.
      default:
        throw new IllegalStateException("Invalid data bin class " + aClassId);
      }
    }

    public void reset() {
      changes.setLength(0);
      // Clearing lastCodeStream makes the next text start with its code stream prefix again.
      lastCodeStream = -1;
    }
  }

  private static String describeRequest(TLcdTransportRequest aRequest) {
    StringBuilder sb = new StringBuilder();
    // Only the first access point is described.
    TLcdTransportAccessPoint accessPoint = aRequest.getTransportAccessPoints().get(0);
    sb.append(accessPoint.getMethod()).append(' ').append(accessPoint.getURI());
    appendHeaders(aRequest.getHeaders(), sb);
    return sb.toString();
  }

  private static String describeResponse(TLcdTransportResponse aResponse) {
    StringBuilder sb = new StringBuilder();
    sb.append("HTTP");
    sb.append(' ').append(aResponse.getResponseCode());
    sb.append(' ').append(aResponse.getResponseReason());
    appendHeaders(aResponse.getHeaders(), sb);
    return sb.toString();
  }

  private static void appendHeaders(List<TLcdPair<String, String>> aHeaders, StringBuilder aBuilder) {
    for (final TLcdPair<String, String> header : aHeaders) {
      aBuilder.append(' ').append(header.getKey()).append(':').append(header.getValue());
    }
  }
}
