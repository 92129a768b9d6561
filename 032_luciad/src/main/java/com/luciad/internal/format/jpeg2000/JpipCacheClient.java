package com.luciad.internal.format.jpeg2000;

import com.luciad.format.jpeg2000.BoxType;
import com.luciad.format.jpeg2000.TLcdJPIPModelDecoder;
import com.luciad.internal.io.http.QueryBuilder;
import com.luciad.internal.io.http.ResponseUtil;
import com.luciad.internal.io.source.SourceGroup;
import com.luciad.internal.io.source.UriRewriter;
import com.luciad.io.transport.Request;
import com.luciad.io.transport.RequestLocation;
import com.luciad.io.transport.Response;
import com.luciad.io.transport.Transport;
import com.luciad.util.KeyValuePair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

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
 * A client for a JPIP server over HTTP that stores the received data bins in a cache.
 */
public class JpipCacheClient {

  /**
   * Messages go to the logger of TLcdJPIPModelDecoder, so they show up under the decoder's logging
   * category and not under this class.
   */
  static final Logger LOG = LoggerFactory.getLogger(TLcdJPIPModelDecoder.class);

  private static final int DEFAULT_BUFFER_SIZE = 2048;
  /**
   * Upper bound for JPIP-len header values, 1 MiB (1,048,576). Larger values are ignored rather
   * than rejected.
   */
  private static final int MAX_JPIP_LEN = 1024 * 1024;
  private static final int TIMEOUT_MILLIS = 5000;
  /**
   * 10 MiB (10,485,760) caps content length, message offset and message length, so every later
   * cast of these values to int cannot overflow.
   */
  private static final int MAX_DATA_LENGTH = 10 * 1024 * 1024;

  /**
   * Flag that, when a new session is created, informs the server of the data that is already present in the cache.
   */
  public static final int FLAG_KEEP_SESSION = 1;

  /**
   * Flag that keeps the session open when the cache is purged, and informs the server of the purged data instead.
   * Without this flag, the cache is purged to half the threshold and the session is closed.
   */
  public static final int FLAG_PURGE_MODEL = 2;

  private final URI uri;
  private final Jpeg2000Decoder cache;

  private final Transport transport;
  private final SourceGroup sessionTemplate;

  private final int cacheThreshold;
  private final int flags;

  private StreamBuffer session;
  /**
   * Sent as the len parameter of every request. A JPIP-len header grows the session buffer later.
   */
  int bufferSize = DEFAULT_BUFFER_SIZE;

  /**
   * Opens and closes a JPIP session at the given URI.
   *
   * @param uri the URI to open a session for
   * @param transport the transport to use to access the server
   * @return <code>true</code> when the session could be opened
   * @throws java.io.IOException      when an IO error occurred
   */
  public static boolean prepare(URI uri, Transport transport) throws IOException {
    // The null cache stores nothing and zero threshold and flags send no model, so this only
    // checks that a session can be negotiated. Failure surfaces as an IOException, never as false.
    JpipCacheClient source = new JpipCacheClient(uri, new NullJpipCache(), transport, 0, 0);
    try {
      source.openSession();
    } finally {
      // Runs in finally, so the client is closed even when opening throws.
      source.close();
    }
    return true;
  }

  /**
   * Creates a client for the JPIP server at the given URI.
   *
   * @param uri            the URI to open a session for
   * @param cache          the data cache to use to store the data
   * @param transport      the transport to use to access the server
   * @param cacheThreshold when the cache size exceeds this threshold, it will be purged
   * @param flags          flags, see {@link #FLAG_KEEP_SESSION} and {@link #FLAG_PURGE_MODEL}
   */
  public JpipCacheClient(URI uri, Jpeg2000Decoder cache, Transport transport, int cacheThreshold, int flags) {
    this.uri = uri;
    this.cache = cache;
    this.transport = transport;
    this.cacheThreshold = cacheThreshold;
    this.flags = flags;

    //jpip and jpips are accessed over http and https
    String scheme = uri.getScheme();
    // Any other scheme, such as http or https, is kept as is. The URI must carry a scheme, since a
    // null scheme throws NullPointerException here; isSupportedScheme checks this.
    if (scheme.equalsIgnoreCase("jpip")) {
      scheme = "http";
    } else if (scheme.equalsIgnoreCase("jpips")) {
      scheme = "https";
    }

    try {
      // Query and fragment are dropped. Each request adds its own query through
      // UriRewriter.withQuery.
      URI location = new URI(scheme, uri.getAuthority(), uri.getPath(), null, null);
      this.sessionTemplate = new SourceGroup("JPIP", Arrays.asList(new RequestLocation("GET", location)));
    } catch (URISyntaxException xe) {
      throw new IllegalStateException(xe);
    }
  }

  public URI getURI() {
    return uri;
  }

  public Transport getTransport() {
    return transport;
  }

  /**
   * Indicates whether the source given can be opened with this client.
   * This only checks if the HTTP scheme is supported, it does not check if the source actually is a JPEG2000 or JPIP source.
   *
   * @param uri the URI to check
   * @return <code>true</code> when this scheme can be used
   */
  public static boolean isSupportedScheme(URI uri) {
    String scheme = uri.getScheme();
    if (scheme == null) {
      return false;
    }

    // Comparison ignores case, so "JPIP" is accepted like "jpip".
    if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme) && !"jpip".equalsIgnoreCase(scheme) && !"jpips".equalsIgnoreCase(scheme)) {
      return false;
    }

    return true;
  }

  /**
   * Opens a session to the server when no valid session is active.
   *
   * @throws java.io.IOException when a network failure occurs
   */
  public void openSession() throws IOException {
    getSession(true);
  }

  /**
   * Closes the current JPIP session and invalidates it.
   * This also discards the pending model of the session.
   */
  public void close() throws IOException {
    // The close request also clears the session's tracked purge entries. Dropping the field
    // afterwards makes the next getSession(true) negotiate a new session.
    new CloseRequest(this).withKeepSession(false).withPurgeModel(false).execute();
    if (session != null) session.invalidate();

    session = null;
  }

  /**
   * Requests metadata boxes from the server.
   *
   * @param types the types of metadata to request. Pass <code>null</code> or nothing to request all metadata
   * @throws java.io.IOException when a network failure occurs
   */
  public void requestMetadata(BoxType... types) throws IOException {
    StringBuilder metadata = new StringBuilder();
    metadata.append("[");
    // Null or no types gives "[*]!!". Two types give "[a;b]!!", where a and b are the box codes.
    if (types == null || types.length == 0) {
      metadata.append("*");
    } else {
      for (BoxType type : types) {
        metadata.append(JpipConstants.getBoxCode(type)).append(";");
      }
      // Only reached after at least one type was appended, so this always removes a trailing ';'.
      metadata.setLength(metadata.length() - 1);
    }
    metadata.append("]!!");

    String metaQuery = metadata.toString();
    new MetaRequest(this, metaQuery).execute();
  }

  /**
   * Sends a window request to the server.
   *
   * @throws java.io.IOException when a network failure occurs
   */
  public void requestWindow(int frameWidth, int frameHeight, int offsetX, int offsetY, int resolutionWidth, int resolutionHeight) throws IOException {
    sendWindowRequest(frameWidth, frameHeight, offsetX, offsetY, resolutionWidth, resolutionHeight, true);
  }

  /**
   * Sends a window request to the server.
   *
   * @throws java.io.IOException when a network failure occurs or a size is negative
   */
  public boolean sendWindowRequest(int frameWidth, int frameHeight, int offsetX, int offsetY, int resolutionWidth, int resolutionHeight, boolean purgeModel) throws IOException {
    // Offsets are not range-checked, only the sizes.
    if (frameWidth < 0 || frameHeight < 0) {
      throw new IOException("Invalid reference resolution: " + frameWidth + "x" + frameHeight);
    }
    if (resolutionWidth < 0 || resolutionHeight < 0) {
      throw new IOException("Invalid resolution: " + resolutionWidth + "x" + resolutionHeight);
    }

    WindowRequest request = new WindowRequest(this, frameWidth, frameHeight, offsetX, offsetY, resolutionWidth, resolutionHeight);
    return request.withPurgeModel(purgeModel).execute();
  }

  /**
   * Indicates whether a valid session is active and the cache has grown larger than the threshold specified in the constructor.
   *
   * @throws java.io.IOException when a network failure occurs
   */
  public boolean needsPurge() throws IOException {
    StreamBuffer session = getSession(false);
    // Compares the cache's tile count against the threshold. No session means no purge is needed.
    return session != null && session.isValid() && cache.getTileCount() > cacheThreshold;
  }

  /**
   * Purges the cache when it has grown larger than the threshold specified in the constructor.
   * It is reduced to the threshold when {@link #FLAG_PURGE_MODEL} is set, and to half the threshold otherwise.
   *
   * @throws java.io.IOException when a network failure occurs
   */
  public void purgeCache() throws IOException {
    StreamBuffer session = getSession(false);
    if (session == null || !session.isValid()) {
      return;
    }

    if (cache.getTileCount() <= cacheThreshold) {
      return;
    }

    // With FLAG_PURGE_MODEL and threshold 1000, the cache is cut to 1000. Without it, the cache is
    // cut to 500 and the session closed.
    boolean keepSession = (flags & FLAG_PURGE_MODEL) != 0;
    int threshold = keepSession ? cacheThreshold : cacheThreshold / 2;
    // Each purged bin is reported to SessionCallback, which adds it as a negated entry to the
    // session's range tracker.
    if (cache.readTile(threshold, new SessionCallback(this, session))) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Purged cache (cache size = " + cache.getTileCount() + "/" + cache.getLayerCount() + " bytes)");
      }

      if (keepSession) {
        // Tells the server which bins were dropped, so it can resend them later. The other branch
        // closes the session, and closing clears those entries unsent.
        sendModelUpdate(session.rangeTracker);
      } else {
        close();
      }
    }
  }

  /**
   * Sends the model stored in the given builder to the server, and resets the builder.
   *
   * @param builder the builder to flush
   * @throws java.io.IOException when a transport error occurs
   */
  private void sendModelUpdate(ModelStringBuilder builder) throws IOException {
    String model = builder.toModelString();
    // Nothing recorded: no request is sent and the builder stays as it is.
    if (model == null) {
      return;
    }
    // Reset before sending, so the same entries are not sent again by a later update.
    builder.reset();
    new ModelRequest(this, model).withKeepSession(false).withPurgeModel(false).execute();
  }

  /**
   * Returns the currently active session.
   *
   * @param create <code>true</code> to create a new session when missing or invalid
   * @return the current session details
   */
  final StreamBuffer getSession(boolean create) throws IOException {
    // An invalidated session is never returned. With create false this yields null.
    if (session != null && !session.isValid()) {
      session = null;
    }
    if (create && session == null) {
      session = createSession();

      // The collector gets the bins the cache reports through its progress listener. Whatever it
      // holds is then sent as a model update; an empty collector sends nothing.
      if ((flags & FLAG_KEEP_SESSION) != 0) {
        ModelStringBuilder modelCollector = createModelCollector();
        sendModelUpdate(modelCollector);
      }
    }

    return session;
  }

  /**
   * Creates a new session with the given server.
   * This sends a request with <code>cnew=http</code> to the server, and expects the negotiation
   * result to be returned. It then reads the response body and keeps sending requests until the
   * server indicates the response is complete.
   *
   * @return the new session that was established
   * @throws java.io.IOException when a transport error occurs
   */
  private StreamBuffer createSession() throws IOException {
    // "0" for stream and tid are only the parameters of the cnew request. The real tid and cid
    // come from the response headers.
    StreamBuffer session = new StreamBuffer("0", "0", null, bufferSize, null);

    // Becomes 1 when a header is JPIP-len, since handleHeader returns false only for that header.
    // While it is set, the loop below keeps requesting even after a completing EOR.
    int serverSupportsJPP = 0;
    String authority = null;
    String path = null;
    // -1 means the server named no port. The URI below then has no explicit port.
    int port = -1;

    //request a new session over http
    QueryBuilder query = QueryBuilder.create().add("cnew", "http").add("type", "jpp-stream").add("stream", session.fileName).add("tid", session.mimeType).addInt("len", session.bufferSize);
    Response response = executeRequest(UriRewriter.withQuery(sessionTemplate, query.build()));

    //parse response headers for details
    for (KeyValuePair<String, String> header : response.getHeaders()) {
      String key = header.getKey();
      String value = header.getValue();
      if ("JPIP-cnew".equals(key)) {
        // Comma-separated key=value pairs. "cid=A1,transport=http,path=srv" yields cid "A1" and
        // path "/srv". Any key not handled below aborts session creation.
        for (String par : value.split(",")) {
          int eq = par.indexOf('=');
          if (eq == -1) {
            throw new IOException(par + " is not of the form key=value in response " + describeResponse(response));
          }

          String parKey = par.substring(0, eq);
          String parValue = par.substring(eq + 1);
          if ("cid".equals(parKey)) {
            session.profile = parValue;
          } else if ("transport".equals(parKey)) {
            // Only the http transport is accepted.
            if (!"http".equals(parValue)) {
              //only the http transport is supported
              throw new IOException(par + " is not supported in response " + describeResponse(response));
            }
          } else if ("host".equals(parKey)) {
            authority = parValue;
          } else if ("path".equals(parKey)) {
            path = parValue;
            // The path is forced to start with '/': "srv" becomes "/srv" and "" becomes "/".
            if (path.length() == 0 || path.charAt(0) != '/') {
              path = '/' + path;
            }
          } else if ("port".equals(parKey)) {
            // A non-numeric port throws NumberFormatException, not IOException.
            port = Integer.parseInt(parValue);
          } else {
            throw new IOException(par + " is not supported in response " + describeResponse(response));
          }
        }

        // A cid key with an empty value is rejected as if missing.
        if (session.profile == null || session.profile.length() == 0) {
          throw new IOException("Missing cid=x in JPIP-cnew header of response " + describeResponse(response));
        }
      } else if ("JPIP-tid".equals(key)) {
        session.mimeType = value;
        if (session.mimeType == null || session.mimeType.length() == 0) {
          throw new IOException("Invalid tidJPIP-tid header of response " + describeResponse(response));
        }
      } else {
        // Every other header is validated by handleHeader. It throws on a wrong Content-Type, an
        // out-of-range Content-Length or an unknown JPIP- header.
        serverSupportsJPP |= !handleHeader(header, response, session) ? 1 : 0;
      }
    }

    //now check if we found a cid
    if (session.profile == null) {
      throw new IOException("Response header JPIP-cnew is missing in response " + describeResponse(response));
    }

    //we have session details, build a SourceGroup for the new session
    List<RequestLocation> locations = new ArrayList<>(sessionTemplate.getEntries().size());
    for (RequestLocation old : sessionTemplate.getEntries()) {
      URI base = old.getURI();
      // Values from the server win. The template's host, and its port, are used only when the
      // server named no host. A server host without a port gives a URI without port.
      if (path == null) path = base.getPath();
      if (authority == null) {
        authority = base.getHost();
        if (port == -1) port = base.getPort();
      }

      URI newUri;
      try {
        // Scheme and user info always come from the template.
        newUri = new URI(base.getScheme(), base.getUserInfo(), authority, port, path, null, null);
      } catch (URISyntaxException xe) {
        throw new IOException(xe);
      }

      locations.add(new RequestLocation(old.getMethod(), newUri));
    }
    SourceGroup sessionUri = new SourceGroup(sessionTemplate.getName() + "-session", locations);

    //now consume the data from this request and keep requesting until the response is complete
    StreamBuffer data = new StreamBuffer(session.fileName, session.mimeType, session.profile, session.bufferSize, sessionUri);
    int eor = readResponse(response, data);
    // Keeps requesting until the EOR code is 1 or 2 and the last response had no JPIP-len header.
    // EOR 6 invalidates the buffer, which fails on the next round.
    while (!checkResponseCode(eor, data) || serverSupportsJPP != 0) {
      if (!data.isValid()) {
        throw new IOException("Session invalidated during session creation");
      }

      // Follow-up requests use the session URI and the cid, without cnew.
      QueryBuilder session2 = QueryBuilder.create().add("cid", data.profile).add("tid", data.mimeType).add("stream", data.fileName).add("type", "jpp-stream").addInt("len", data.bufferSize);
      response = executeRequest(UriRewriter.withQuery(sessionUri, session2.build()));

      // Cleared each round, so only the latest response decides.
      serverSupportsJPP = 0;
      for (KeyValuePair<String, String> header : response.getHeaders()) {
        serverSupportsJPP |= !handleHeader(header, response, data) ? 1 : 0;
      }

      eor = readResponse(response, data);
    }

    return data;
  }

  private ModelStringBuilder createModelCollector() throws IOException {
    ModelStringBuilder modelCollector = new ModelStringBuilder();
    cache.setProgressListener(new ChunkCollectorCallback(this, modelCollector));
    return modelCollector;
  }

  /**
   * Verifies the response code and returns a flag telling whether all data has been consumed.
   *
   * @param eor     the EOR code to check
   * @param session the current session
   * @return <code>true</code> when all data was consumed
   * @throws java.io.IOException if the window has changed or an unsupported eor code occurs
   */
  private boolean checkResponseCode(int eor, StreamBuffer session) throws IOException {
    // Codes 1 and 2 mean complete. Codes 4 and 7 ask for another request. Code 6 invalidates the
    // session and returns false, so callers must check validity. Code 3 and every other code
    // throw.
    switch (eor) {
      case 6: {
        session.invalidate();
        return false;
      }
      case 1:
      case 2:
        return true;
      case 4:
        return false;
      case 7:
        return false;
      case 3: {
        throw new IOException("Response incomplete because the window has changed");
      }
      default: {
        throw new IOException("Response incomplete (code=" + eor + ")");
      }
    }
  }

  /**
   * Executes a request on the underlying transport.
   *
   * @return the response for the request
   * @throws java.io.IOException if the network request fails or if the response has a status other than 200 or 503
   */
  private Response executeRequest(Request request) throws IOException {
    if (LOG.isDebugEnabled()) LOG.debug(describeRequest(request));
    Response response = transport.performRequest(request);
    if (LOG.isDebugEnabled()) LOG.debug(describeResponse(response));

    // 503 is handed back like 200, and its body is parsed as JPIP data.
    if (response.getStatusCode() == 200 || response.getStatusCode() == 503) {
      return response;
    }

    // The response is released before throwing, because no caller receives it.
    ResponseUtil.release(response);

    throw new IOException("Request " + describeRequest(request) + " failed, response is " + describeResponse(response));
  }

  /**
   * Handles a header received in the data stream.
   *
   * @param header the header
   * @return <code>false</code> for a JPIP-len header, <code>true</code> otherwise
   * @throws java.io.IOException if the header is invalid
   */
  private boolean handleHeader(KeyValuePair<String, String> header, Response response, StreamBuffer session) throws IOException {
    String key = header.getKey();

    // A missing, non-numeric, negative or over-1-MiB value is only logged. In every case, valid or
    // not, the header makes this return false.
    if ("JPIP-len".equals(key)) {
      int headerLen = -1;
      try {
        headerLen = Integer.parseInt(header.getValue());
      } catch (NumberFormatException nfe) {
        //not a valid number
      } catch (NullPointerException npe) {
        //not a valid number
      }
      if (headerLen < 0 || headerLen > MAX_JPIP_LEN) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Ignoring invalid value for JPIP-len header: " + header.getValue());
        }
      } else {
        session.growBufferTo(headerLen);
      }

      return false;
    } else if (key.startsWith("JPIP-")) {
      throw new IOException("Unexpected JPIP header " + header);
    }

    if ("Content-Type".equals(key)) {
      //not the type of data we wanted
      if (!"image/jpp-stream".equals(header.getValue())) {
        throw new IOException("Unsupported content type " + header.getValue());
      }
    } else if ("Content-Length".equals(key)) {
      // The length is taken from the response object, not parsed from the header text. Accepted
      // range is 0 to 10 MiB.
      long contentLen = response.getContentLength();
      if (contentLen < 0 || contentLen > MAX_DATA_LENGTH) {
        throw new IOException("Invalid content length " + header.getValue());
      }

      session.expandBuffer((int) contentLen);
    }

    return true;
  }

  /**
   * Reads the data from the response and copies the information to the data buffer and reports any new EOR.
   *
   * @param response the response to read the data from
   * @param session  the current session
   * @return the EOR received in the response body
   * @throws java.io.IOException whenever a read failed or the response body did not contain a valid message
   */
  private int readResponse(Response response, StreamBuffer session) throws IOException {
    //abort if there is no data
    ReadableByteChannel channel = response.getBodyChannel();
    // No body counts as complete, EOR code 2.
    if (channel == null) {
      return 2;
    }

    boolean requestEmpty = true;

    InputStream is = Channels.newInputStream(channel);
    JpipMessage msg = null;
    try {
      // Stops at the end of the stream or at the first EOR message. Data messages with a valid
      // class and data are written to the cache in arrival order.
      for (; ; ) {
        msg = readMessage(channel, is, session);
        if (msg == null) {
          break;
        }
        requestEmpty = false;

        if (msg.endOfRecord) {
          break;
        }

        if (JpipConstants.isValidClassId(msg.classId) && msg.data != null) {
          cache.writeTile(JpipConstants.toClassIndex(msg.classId), msg.codeStream, msg.binId, msg.data, msg.messageOffset, msg.messageLength, msg.auxiliary);
        }
      }
    } finally {
      // Closing the stream also closes the channel it wraps.
      is.close();
    }
    // Messages were read but the stream ended before an EOR message.
    if (msg == null && !requestEmpty) {
      throw new IOException("Missing EOR JPIP message");
    }

    // An empty body counts as EOR 2. Otherwise msg is the EOR message that ended the loop.
    int eor = msg == null && requestEmpty ? 2 : msg.eorCode;
    if (LOG.isDebugEnabled()) {
      LOG.debug("Request done (eor = " + eor + ", cache size = " + cache.getTileCount() + "/" + cache.getLayerCount() + " bytes)");
    }
    return eor;
  }

  /**
   * Reads a JPIP message from the stream and copies its content into a session buffer.
   *
   * @param channel the channel being accessed, used to read more efficient from the network
   * @param is      an inputstream offering access to the same data as the channel, this is for reading variable length data
   * @param session the current session
   * @return the parsed message, or <code>null</code> if the channel has been processed completely
   * @throws java.io.IOException when the JPIP stream is invalid or a read operation failed
   */
  private JpipMessage readMessage(ReadableByteChannel channel, InputStream is, StreamBuffer session) throws IOException {
    final SegmentInfo segment = new SegmentInfo();
    if (!readVbas(is, segment, session)) {
      return null;
    }

    long messageId = segment.offset;
    if (messageId < 0) {
      throw new IOException("Invalid bin ID in JPIP message: " + messageId);
    }

    long binId = -1;
    long classId = -1;
    long codeStream = -1;
    boolean endOfRecord = false;
    int eor = -1;
    boolean aux = false;
    long offset = -1;
    long size = -1;
    long dataLength;

    // A first byte of 0 marks an EOR message: one reason byte, then a VBAS giving the length of
    // the EOR body.
    if (segment.flags == 0) {
      endOfRecord = true;
      eor = is.read();
      session.addBytesRead(1);

      if (!readVbas(is, segment, session)) {
        throw new IOException("Missing 'eor data length' is missing in JPIP message");
      }

      dataLength = segment.offset;
    } else {
      // Clears the three indicator bits of the first byte from the value. One byte 0x25 gives 0x25
      // & ~0x70 = 0x05. With two bytes the mask moves up 7 bits to the same first-byte bits.
      binId = messageId & ~(0x70L << (int) (segment.length - 7));
      // Bit 4 of the first byte is passed to the cache as the last argument of writeTile.
      aux = (segment.flags & 0x10) != 0;
      // Bits 5-6 of the first byte: 1 reuses the previous class and code stream, 2 reads a new
      // class, and 3 also reads a new code stream. Before any value is read, 0 is used. 0x45 gives
      // indicator 2.
      int indicator = (segment.flags & 0x7F) >> 5;
      if (indicator == 0) {
        throw new IOException("Invalid binID indicator bits '00'");
      } else if (indicator == 1) {
        classId = session.startOffset == -1 ? 0 : session.startOffset;
      } else {
        if (!readVbas(is, segment, session)) {
          throw new IOException("VBAS 'class id' is missing in JPIP message");
        }
        classId = segment.offset;
        if (classId < 0) {
          throw new IOException("Invalid class id in JPIP message: " + classId);
        }
        session.startOffset = classId;
      }

      if (indicator <= 2) {
        codeStream = session.endOffset == -1 ? 0 : session.endOffset;
      } else {
        if (!readVbas(is, segment, session)) {
          throw new IOException("VBAS 'code stream' is missing in JPIP message");
        }
        codeStream = segment.offset;
        if (codeStream < 0) {
          throw new IOException("Invalid code stream in JPIP message: " + codeStream);
        }
        session.endOffset = codeStream;
      }

      if (!readVbas(is, segment, session)) {
        throw new IOException("VBAS 'message offset' is missing in JPIP message");
      }
      offset = segment.offset;
      // Bounded like the length below, so the int casts in the returned message cannot overflow.
      if (offset < 0 || offset > MAX_DATA_LENGTH) {
        throw new IOException("Invalid message offset in JPIP message: " + offset);
      }

      if (!readVbas(is, segment, session)) {
        throw new IOException("VBAS 'message length' is missing in JPIP message");
      }
      size = segment.offset;
      if (size < 0 || size > MAX_DATA_LENGTH) {
        throw new IOException("Invalid message length in JPIP message: " + size);
      }

      dataLength = size;
      //odd class ids carry an additional aux VBAS
      if (classId % 2 == 1) {
        if (!readVbas(is, segment, session)) {
          throw new IOException("VBAS 'aux' is missing in JPIP message");
        }
      }
    }

    // Also bounds the EOR body length, which has no earlier check.
    if (dataLength > MAX_DATA_LENGTH) {
      throw new IOException("Invalid message data length: " + dataLength);
    }

    ByteBuffer data = null;
    if (dataLength >= 0) {
      data = session.getBuffer((int) dataLength);
      // A channel read may return fewer bytes than requested, so reading loops until the buffer is
      // full. An early end of stream is an error.
      while (data.hasRemaining()) {
        int read = channel.read(data);
        if (read == -1) {
          throw new IOException("Could not read all data in JPIP message");
        }

        session.addBytesRead(read);
      }
      // Rewound so the cache reads the data from position 0.
      data.rewind();
    }

    return new JpipMessage((int) classId, codeStream, binId, aux, endOfRecord, eor, (int) offset, (int) size, data);
  }

  /**
   * Reads the next VBAS variable from the stream.
   *
   * @param is   the stream to read from
   * @param seg  the segment to store the info to
   * @param buff the current session
   * @return <code>false</code> when the stream ended before the first byte, <code>true</code> otherwise
   * @throws java.io.IOException when an IO error occurred
   */
  private boolean readVbas(InputStream is, SegmentInfo seg, StreamBuffer buff) throws IOException {
    int next = -1;
    long created = 0;
    seg.length = 0;
    // next starts as -1, all bits set, so at least one byte is read. Bit 7 of each byte means
    // another byte follows.
    while ((next & 0x80) != 0) {
      // At most 9 bytes (63 value bits) are accepted. Bytes 0x81 0x05 give (1 << 7) | 5 = 133.
      if (seg.length + 7 > 64) {
        throw new IOException("VBAS with more then 64bits are not supported");
      }

      next = is.read();
      // Counted even when read returns -1.
      buff.addBytesRead(1);

      //end of stream
      if (next == -1) {
        //did not even read a single byte, signal 'not enough data' to caller
        if (seg.length == 0) {
          return false;
        }

        //more bytes started, then that's an invalid stream
        throw new IOException("EOF reached before completing VBAS");
      }

      created = (created << 7) | (next & 0x7F);

      //store the first byte as flags
      if (seg.length == 0) {
        seg.flags = next;
      }

      //each byte adds 7 value bits, the msb is the continuation bit
      seg.length += 7;
    }

    seg.offset = created;
    return true;
  }

  /**
   * Describes the request in human-readable way, used for debugging and errors.
   */
  private static String describeRequest(Request request) {
    StringBuilder sb = new StringBuilder();
    // Only the first location is described, and it must be a RequestLocation.
    RequestLocation source = (RequestLocation) request.getLocations().get(0);
    sb.append(source.getMethod()).append(' ').append(source.getURI());
    appendHeaders(request.getHeaders(), sb);

    return sb.toString();
  }

  /**
   * Describes the response in human-readable way, used for debugging and errors.
   */
  private static String describeResponse(Response response) {
    StringBuilder sb = new StringBuilder();
    sb.append("HTTP");
    sb.append(' ').append(response.getStatusCode());
    sb.append(' ').append(response.getStatusMessage());
    appendHeaders(response.getHeaders(), sb);
    return sb.toString();
  }

  /**
   * Appends all headers to a string buffer.
   */
  private static void appendHeaders(List<KeyValuePair<String, String>> headers, StringBuilder builder) {
    for (KeyValuePair<String, String> header : headers) {
      builder.append(' ').append(header.getKey()).append(':').append(header.getValue());
    }
  }
}
