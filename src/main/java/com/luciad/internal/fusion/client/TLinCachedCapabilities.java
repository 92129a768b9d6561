/*
 * Keeps, for one server, the operations its capabilities advertise, keyed by operation name, with
 * HTTP access points resolved against the server's base URI. It also decodes the server's XML
 * replies. The constructor fills the map from the initial capabilities. Each fetch sends
 * GetCapabilities through the cached GetCapabilities operation, decodes the reply and replaces the
 * map, so later getOperation calls see the newest set. Replacing and reading the map are
 * synchronized on the instance. The static helpers turn XML request descriptions into access
 * points, and turn non-OK responses into null for a 404 or into a TLfnServiceException otherwise.
 */
package com.luciad.internal.fusion.client;

import com.luciad.format.xml.bind.xlink.model.TLcdXLinkSimpleLink;
import com.luciad.fusion.common.TLfnLTSCapabilities;
import com.luciad.fusion.common.TLfnLTSOperation;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.TLfnTileStoreCapabilities;
import com.luciad.fusion.tilestore.TLfnTileStoreMetadata;
import com.luciad.fusion.tilestore.TLfnTileStoreOperation;
import com.luciad.internal.fusion.client.transport.TLinRequestFactory;
import com.luciad.internal.fusion.core.model.TLinLTSCapabilities;
import com.luciad.internal.fusion.core.model.TLinLTSHTTPRequest;
import com.luciad.internal.fusion.core.model.TLinLTSOperation;
import com.luciad.internal.fusion.core.model.TLinLTSOperationsMetadata;
import com.luciad.internal.fusion.core.model.TLinLTSServiceException;
import com.luciad.internal.fusion.core.model.TLinLTSServiceMetadata;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.internal.fusion.tilestore.ILinXMLDecoder;
import com.luciad.internal.io.transport.TLinHttpConstants;
import com.luciad.internal.io.transport.TLinQueryBuilder;
import com.luciad.internal.io.transport.TLinTransportUtil;
import com.luciad.io.transport.ILcdTransport;
import com.luciad.io.transport.TLcdTransportAccessPoint;
import com.luciad.io.transport.TLcdTransportRequest;
import com.luciad.io.transport.TLcdTransportResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.ReadableByteChannel;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

/**
 * Internal capabilities cache. Cached capabilities for a server.
 * Parsed and decoded into objects.
 * <p/>
 */
public final class TLinCachedCapabilities {

  /**
   * Placed between a server exception's message and its detail text in decodeErrorResponse.
   */
  public static final String CAUSED_BY = "\nCaused by: ";
  private final String serviceName;
  private final URI baseUri;
  private final String version;
  /**
   * Maps operation name to operation and is read and written only inside synchronized methods. It
   * is rebuilt in full on each update, so a name the server no longer advertises disappears.
   */
  private Map<String, TLfnLTSOperation> operations = new HashMap<String, TLfnLTSOperation>();

  public TLinCachedCapabilities(TLinLTSCapabilities aCapabilities, String aServiceName, URI aUri, String aNegotiatedVersion) {
    serviceName = aServiceName;
    baseUri = aUri;
    version = aNegotiatedVersion;
    // The map must be filled here because fetchCapabilities looks up the GetCapabilities operation
    // in it before it can send any request.
    updateOperations(aCapabilities);
  }

  private synchronized void updateOperations(TLinLTSCapabilities aCapabilities) {
    // The new list is built before the map is cleared, so a failure while building leaves the
    // previous operations in place. If two operations share a name, the later one wins.
    List<TLfnLTSOperation> operations = buildOperations(aCapabilities);
    this.operations.clear();
    for (TLfnLTSOperation operation : operations) {
      this.operations.put(operation.getName(), operation);
    }
  }

  /**
   * Tries the names in the given order and returns the first one cached, so callers list preferred
   * names before fallbacks; e.g. getOperation("A", "B") with only B cached returns B. If no name
   * matches, or none is given, it throws UnsupportedOperationException.
   */
  public synchronized TLfnLTSOperation getOperation(String... aOperationNames) {
    for (String operationName : aOperationNames) {
      TLfnLTSOperation operation = operations.get(operationName);
      if (operation != null) {
        return operation;
      }
    }
    throw new UnsupportedOperationException("None of operations " + Arrays.toString(aOperationNames) + " are supported by the " + serviceName +" server.");
  }

  /**
   * Fetches fresh capabilities, which also refreshes the cache, and builds a public capabilities
   * object. Its access points keep the hrefs exactly as the server wrote them, unlike the cached
   * operations, which are resolved against the base URI.
   */
  public TLfnLTSCapabilities getCapabilities(ILcdTransport aTransport, ILinXMLDecoder aXMLDecoder) throws IOException, TLfnServiceException {
    TLinLTSCapabilities xmlCapabilities = fetchCapabilities(aTransport, aXMLDecoder);
    TLinLTSOperationsMetadata xmlOperationsMetadata = xmlCapabilities.getOperationsMetadata();
    List<TLinLTSOperation> xmlOperations = xmlOperationsMetadata.getOperation();
    Collection<TLfnLTSOperation> requests = new ArrayList<TLfnLTSOperation>(xmlOperations.size());
    for (TLinLTSOperation xmlOperation : xmlOperations) {
      List<TLcdTransportAccessPoint> accessPoints = getHttpAccessPoints(xmlOperation.getHTTPRequest(), null, serviceName, version);//no base URI: the hrefs are used as given
      requests.add(new TLfnLTSOperation(xmlOperation.getName(), accessPoints));
    }
    return new TLfnLTSCapabilities(xmlCapabilities.getVersion(), requests);
  }

  //requests the capabilities from the server and refreshes the cached operations
  private TLinLTSCapabilities fetchCapabilities(ILcdTransport aTransport, ILinXMLDecoder aXMLDecoder) throws IOException, TLfnServiceException {
    TLinLTSCapabilities xmlCapabilities;
    // The query parameters are added to the base URI, and the request is created from the cached
    // GetCapabilities operation, so if that operation is absent getOperation throws before
    // anything is sent.
    TLinQueryBuilder builder = new TLinQueryBuilder(baseUri);
    builder.appendRequiredParameter("REQUEST", "GetCapabilities");
    builder.appendRequiredParameter("VERSION", version);

    TLcdTransportRequest request = TLinRequestFactory.create(getOperation("GetCapabilities"), builder.build());
    TLcdTransportResponse response = aTransport.performRequest(request);
    try {
      // The finally block closes the response whether decoding returns or throws.
      xmlCapabilities = (TLinLTSCapabilities) checkAndDecode(response, aXMLDecoder);
    }
    finally {
      TLinTransportUtil.close(response);
    }
    // A 404 makes checkAndDecode return null. That case is reported as a service exception.
    if (xmlCapabilities == null) {
      throw new TLfnServiceException("Capabilities not found", HttpURLConnection.HTTP_NOT_FOUND, null, null);
    }
    // The negotiated version replaces whatever version the document carried, both in the returned
    // object and before the cache is rebuilt.
    xmlCapabilities.setVersion(version);
    updateOperations(xmlCapabilities);
    return xmlCapabilities;
  }

  /**
   * Fetches capabilities, which refreshes the cache, and pairs the parsed service metadata with
   * the caller-supplied operations listed under each operation name the server advertises.
   * Advertised names missing from aOperations are skipped, and supplied names the server does not
   * advertise are left out.
   */
  public TLfnTileStoreCapabilities getTileStoreCapabilities(ILcdTransport aTransport, ILinXMLDecoder aXMLDecoder, Map<String, List<TLfnTileStoreOperation>> aOperations) throws IOException, TLfnServiceException {
    TLinLTSCapabilities xmlCapabilities = fetchCapabilities(aTransport, aXMLDecoder);
    TLinLTSServiceMetadata xmlService = xmlCapabilities.getServiceMetadata();

    try {
      TLfnTileStoreMetadata metadata = TLinCoreUtil.parseTileStoreMetadata(xmlService);
      TLinLTSOperationsMetadata xmlOperationsMetadata = xmlCapabilities.getOperationsMetadata();
      List<TLinLTSOperation> xmlOperations = xmlOperationsMetadata.getOperation();
      Collection<TLfnTileStoreOperation> requests = new ArrayList<TLfnTileStoreOperation>(xmlOperations.size());
      for (TLinLTSOperation xmlOperation : xmlOperations) {
        List<TLfnTileStoreOperation> ops = aOperations.get(xmlOperation.getName());
        if (ops != null) {
          requests.addAll(ops);
        }
      }
      return new TLfnTileStoreCapabilities(xmlCapabilities.getUpdateSequence(), metadata, requests);
    }
    catch (ParseException e) {
      // A metadata parse failure is reported as a service exception with status 400.
      throw new TLfnServiceException("Failed to parse metadata", 400, null, null);
    }
  }

  private List<TLfnLTSOperation> buildOperations(TLinLTSCapabilities aCapabilities) {
    TLinLTSOperationsMetadata operationsMetadata = aCapabilities.getOperationsMetadata();
    List<TLinLTSOperation> xmlOperations = operationsMetadata.getOperation();
    ArrayList<TLfnLTSOperation> operations = new ArrayList<TLfnLTSOperation>(xmlOperations.size());

    for (TLinLTSOperation xmlOperation : xmlOperations) {
      // Unlike getCapabilities, the hrefs here are resolved against the base URI, so the cached
      // operations keep the scheme, host and port this client connected with.
      List<TLcdTransportAccessPoint> accessPoints = getHttpAccessPoints(xmlOperation.getHTTPRequest(), baseUri, serviceName, version);
      operations.add(new TLfnLTSOperation(xmlOperation.getName(), accessPoints));
    }
    return operations;
  }

//////////////////////////// Decoding code /////////////////////////////////////

  public static List<TLcdTransportAccessPoint> getHttpAccessPoints(Collection<TLinLTSHTTPRequest> aXMLRequests, URI aBaseURI, String aServiceName, String aNegotiatedVersion) {
    // Yields one access point for each XML request whose href parses as a URI. A malformed href is
    // skipped, so the list can be shorter than the input or empty.
    List<TLcdTransportAccessPoint> accessPoints = new ArrayList<TLcdTransportAccessPoint>();
    for (TLinLTSHTTPRequest xmlRequest : aXMLRequests) {
      String method = xmlRequest.getMethod();
      // The cast requires each online resource to carry a simple XLink.
      TLcdXLinkSimpleLink link = (TLcdXLinkSimpleLink) xmlRequest.getOnlineResource().getLinkInfo();
      try {
        URI uri = resolveAccessUri(aBaseURI, link.getHref(), aServiceName, aNegotiatedVersion);
        accessPoints.add(new TLcdTransportAccessPoint(method, uri));
      } catch (URISyntaxException e) {
        // Ignore
      }
    }
    return accessPoints;
  }

  /**
   * With no base URI the parsed href is returned as it is. Otherwise the scheme, user info, host,
   * port, query and fragment all come from the base URI, and only the path comes from the href.
   * For newer protocol versions that path is appended to the base path; for older ones it is used
   * alone.
   */
  private static URI resolveAccessUri(URI aBaseURI, String aHref, String aServiceName, String aVersion) throws URISyntaxException {
    URI uri = new URI(aHref);
    if (aBaseURI != null) {
      boolean useRelativePath = usesRelativePaths(aServiceName, aVersion);
      String path;
      if (useRelativePath) {
        String root = aBaseURI.getPath();
        String relativePath = uri.getPath();

        // Adds a slash only when both parts are non-empty and neither supplies one; e.g. base path
        // /lts with href path tiles gives /lts/tiles, and /lts/ with tiles also gives /lts/tiles.
        if (!root.isEmpty() && !root.endsWith("/") && !relativePath.isEmpty() && !relativePath.startsWith("/")) {
          path = root + "/" + relativePath;
        } else {
          path = root + relativePath;
        }
      }
      else {
        path = uri.getPath();
      }

      // The href's own query and fragment are not carried over; the base URI's are used instead.
      uri = new URI(aBaseURI.getScheme(), aBaseURI.getUserInfo(), aBaseURI.getHost(), aBaseURI.getPort(), path, aBaseURI.getQuery(), aBaseURI.getFragment());
    }
    return uri;
  }

  /**
   * Relative paths apply from LTS version 1.0.8 and from LFS version 1.1.0 upward, so LTS 1.0.7
   * uses the href path alone. Any other service name throws IllegalArgumentException, which
   * escapes getHttpAccessPoints because that method catches only URISyntaxException.
   */
  private static boolean usesRelativePaths(String aServiceName, String aVersion) {
    if ("LTS".equals(aServiceName)) {
      return TLinCoreUtil.compareVersions(aVersion, "1.0.8") >= 0;
    } else if ("LFS".equals(aServiceName)) {
      return TLinCoreUtil.compareVersions(aVersion, "1.1.0") >= 0;
    }
    throw new IllegalArgumentException("Unknown service name: " + aServiceName);
  }


  /**
   * Wraps XMLStreamException in an IOException so that callers handle a single failure type.
   */
  public static Object decode(ReadableByteChannel aChannel, ILinXMLDecoder aXMLDecoder) throws IOException {
    try {
      return aXMLDecoder.decode(aChannel);
    }
    catch (XMLStreamException e) {
      throw new IOException("Unable to process XML", e);
    }
  }

  /**
   * A 200 reply decodes the body, a 404 reply returns null so that callers can treat the resource
   * as absent, and every other code becomes a thrown TLfnServiceException.
   */
  public static Object checkAndDecode(TLcdTransportResponse aResponse, ILinXMLDecoder aXMLDecoder) throws IOException, TLfnServiceException {
    if (aResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
      return decode(aResponse.getContent(), aXMLDecoder);
    }
    if (aResponse.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
      return null;
    }
    throw decodeErrorResponse(aResponse, aXMLDecoder);
  }

  /**
   * Builds the exception without throwing it. The message defaults to the HTTP reason phrase. When
   * the body is XML and decodes to a service exception, the message becomes that exception's
   * message, followed by CAUSED_BY, the detail and a newline when a detail exists. The reason
   * phrase and response code are always passed on.
   */
  public static TLfnServiceException decodeErrorResponse(TLcdTransportResponse aResponse, ILinXMLDecoder aXMLDecoder) throws IOException {
    String reason = aResponse.getResponseReason();
    String message = reason;
    if (TLinHttpConstants.isMimeTypeXML(aResponse.getContentType())) {
      Object response = decode(aResponse.getContent(), aXMLDecoder);
      if (response instanceof TLinLTSServiceException) {
        TLinLTSServiceException serviceExceptionXml = (TLinLTSServiceException) response;
        StringBuilder builder = new StringBuilder();
        builder.append(serviceExceptionXml.getMessage());
        String exceptionDetail = serviceExceptionXml.getDetail();
        if (exceptionDetail != null) {
          builder.append(CAUSED_BY).append(exceptionDetail).append('\n');
        }
        message = builder.toString();
      }
    }
    return new TLfnServiceException(message, aResponse.getResponseCode(), reason, null);
  }
}
