/*
 * HTTP transport for OWS operations. It turns each access point of an operation into a GET
 * endpoint, sends one request through the injected HttpClient, and wraps a 200 response body as a
 * MimeResponseStream. REST-tagged access points are resolved by the request parameters, and the
 * others get the parameters appended as a query string. Any other status becomes an
 * HttpStatusException carrying up to 10,000 bytes of the error body and the response headers.
 * createServiceProvider wraps a single URI as a provider with one access point.
 */
package com.luciad.internal.ogc.ows;

import com.luciad.io.http.HttpClient;
import com.luciad.io.http.HttpEndpoint;
import com.luciad.io.http.HttpRequest;
import com.luciad.io.http.HttpResponse;
import com.luciad.ogc.data.AccessPoint;
import com.luciad.ogc.data.HttpStatusException;
import com.luciad.ogc.data.HttpTransport;
import com.luciad.ogc.data.Keywords;
import com.luciad.ogc.data.MimeResponseStream;
import com.luciad.ogc.data.OperationObject;
import com.luciad.ogc.data.RequestEndpoints;
import com.luciad.ogc.data.RequestParams;
import com.luciad.ogc.data.ServiceException;
import com.luciad.ogc.data.ServiceProvider;
import com.luciad.ogc.data.Transport;
import com.luciad.util.KeyValuePair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.hc.core5.http.message.BasicNameValuePair;
import org.apache.hc.core5.net.URIBuilder;

public class OwsHttpRequestExecutor implements Transport {

  /**
   * The logger is named after HttpTransport, not this class, so its output appears under that
   * category.
   */
  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(HttpTransport.class.getName());
  private final HttpClient transport;

  public OwsHttpRequestExecutor(HttpClient transport) {
    this.transport = transport;
  }

  @Override
  public ServiceProvider createServiceProvider(URI aUri) {
    ServiceProvider provider = new ServiceProvider();

    RequestEndpoints defaultEndpoints = new RequestEndpoints();
    defaultEndpoints.getAccessPoints().add(new AccessPoint(aUri.toString()));
    provider.setProvider(defaultEndpoints);

    return provider;
  }

  @Override
  public boolean canHandle(OperationObject aOperationObject, RequestParams aRequestParams) {
    // Returns true when at least one access point yields a URI. This repeats the same endpoint
    // resolution that execute performs.
    return !buildConnections(aOperationObject, aRequestParams).isEmpty();
  }

  @Override
  public MimeResponseStream execute(OperationObject aOperationObject, RequestParams aRequestParams) throws ServiceException {
    HttpResponse response;
    try {
      // All candidate endpoints are passed to the client together in one HttpRequest.
      List<HttpEndpoint> connectionDetails = buildConnections(aOperationObject, aRequestParams);

      if (connectionDetails.isEmpty()) {
        throw new ServiceException("No valid access points for operation " + aOperationObject + " and request " + aRequestParams);
      }

      // Headers come from the content map of the request parameters, whereas query parameters come
      // from getHeaders in resolveUri.
      List<KeyValuePair<String, String>> additionalHeaders = extractHeaderPairs(aRequestParams);
      HttpRequest request = new HttpRequest(connectionDetails, additionalHeaders, null, null, 0L);
      response = transport.execute(request);
    } catch (IOException e) {
      throw new ServiceException(e);
    }

    // Only 200 counts as success, so other 2xx codes and any 3xx response that reaches this point
    // also throw. On success the body channel is wrapped unbuffered, and the caller reads and
    // closes the returned stream.
    if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
      throw new HttpStatusException(response.getStatusCode(), readErrorBody(response), toHeaderMap(response.getHeaders()));
    }
    return new MimeResponseStream(response.getContentType(), Channels.newInputStream(response.getBodyChannel()));
  }

  private String readErrorBody(HttpResponse aHttpResponse) {
    try {
      long contentLength = aHttpResponse.getContentLength();
      // Allocates min(Content-Length, 10,000) bytes when the length is known, otherwise 10,000.
      // For example, a Content-Length of 250 allocates 250 bytes. A single read may return fewer
      // bytes than the body holds.
      ByteBuffer buffer = ByteBuffer.allocate(contentLength >= 0 ? (int) Math.min(contentLength, 10_000) : 10_000);
      aHttpResponse.getBodyChannel().read(buffer);
      // flip limits decoding to the bytes actually read. If an IOException occurs, an empty string
      // is returned, so the status code is still reported.
      buffer.flip();
      aHttpResponse.getBodyChannel().close();
      return StandardCharsets.UTF_8.decode(buffer).toString();
    } catch (IOException e) {
      return "";
    }
  }

  /**
   * Every item of the operation is cast to ServiceProvider. Access points without a resolvable URI
   * are logged at debug level and skipped, so an empty result means none qualified.
   */
  private List<HttpEndpoint> buildConnections(OperationObject aOperationObject, RequestParams aRequestParams) {
    List<HttpEndpoint> undiscardedUris = new ArrayList<>();

    for (Object item : aOperationObject.getItems()) {
      ServiceProvider serviceProvider = (ServiceProvider) item;
      for (AccessPoint ap : serviceProvider.getProvider().getAccessPoints()) {
        URI uri = resolveUri(aRequestParams, ap);
        if (uri == null) {
          logger.debug("Access point " + ap.getHref() + " has no valid KVP or REST URI for " + aRequestParams);
          continue;
        }
        undiscardedUris.add(new HttpEndpoint("GET", uri));
      }

    }
    return undiscardedUris;
  }

  private URI resolveUri(RequestParams aRequestParams, AccessPoint aAccessPoint) {
    // URI.create throws IllegalArgumentException when the href is not a valid URI.
    URI uri = URI.create(aAccessPoint.getHref());

    URI request = null;
    // REST resolution is used only when GetEncoding lists REST or RESTful and not KVP. If resolve
    // returns null, the code falls through to building a query. With no GetEncoding keywords at
    // all, KVP is used. The result is null when both paths fail, for example a non-REST point
    // whose getHeaders is null.
    if ((hasGetEncoding(aAccessPoint, "REST") || hasGetEncoding(aAccessPoint, "RESTful")) && !hasGetEncoding(aAccessPoint, "KVP")) {
      request = aRequestParams.resolve(uri);
    }
    if (request == null) {
      Map<String, Object> kvpParams = aRequestParams.getHeaders();
      if (kvpParams != null) {
        request = buildUriWithParameters(uri, kvpParams);
      }
    }
    return request;
  }

  /**
   * A later header with the same key overwrites an earlier one, so a repeated header keeps only
   * its last value.
   */
  private Map<String, String> toHeaderMap(List<KeyValuePair<String, String>> headerValues) {
    Map<String, String> headerMap = new HashMap<>();
    for (KeyValuePair<String, String> headerValue : headerValues) {
      headerMap.put(headerValue.getKey(), headerValue.getValue());
    }
    return headerMap;
  }

  /**
   * Only entries whose key and value are both String become headers, and other entries are
   * dropped. Content that is not a Map gives an empty list.
   */
  private List<KeyValuePair<String, String>> extractHeaderPairs(RequestParams aRequestParams) {
    List<KeyValuePair<String, String>> headers = new ArrayList<>();
    if (aRequestParams.getContent() instanceof Map) {
      Map<?, ?> map = (Map<?, ?>) aRequestParams.getContent();
      for (Map.Entry<?, ?> entry : map.entrySet()) {
        if (entry.getKey() instanceof String && entry.getValue() instanceof String) {
          headers.add(new KeyValuePair<>((String) entry.getKey(), (String) entry.getValue()));
        }
      }
    }
    return headers;
  }

  private URI buildUriWithParameters(URI aBaseUri, Map<String, Object> aParams) {
    try {
      List<org.apache.hc.core5.http.NameValuePair> kvpParams = aParams.entrySet()
                                                                   .stream()
                                                                   .filter(entry -> entry.getValue() != null)
                                                                   .map(entry -> new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())))
                                                                   .collect(Collectors.toUnmodifiableList());
      URIBuilder uriWithParameters = new URIBuilder()
          .setScheme(aBaseUri.getScheme())
          .setHost(aBaseUri.getHost())
          .setPort(aBaseUri.getPort())
          .setPath(aBaseUri.getPath())
          .setParameters(kvpParams)
          .setFragment(aBaseUri.getFragment());
      return uriWithParameters.build();
    } catch (URISyntaxException ex) {
      throw new IllegalArgumentException(ex);
    }
  }

  @Override
  public boolean isHttpUri(URI uri) {
    // True only for absolute URIs whose scheme is http or https, ignoring case. A null URI gives
    // false.
    return uri != null
        && uri.isAbsolute()
        && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()));
  }

  /**
   * Checks every keyword group named GetEncoding, ignoring case, and compares aEncoding
   * case-insensitively with each of its keywords. Returns false when nothing matches.
   */
  public static boolean hasGetEncoding(AccessPoint aAccessPoint, String aEncoding) {
    for (Keywords keywords : aAccessPoint.getSecondNodes()) {
      if (keywords.getName().equalsIgnoreCase("GetEncoding")) {
        String[] split = keywords.getKeywords();
        for (String kw : split) {
          if (aEncoding.equalsIgnoreCase(kw)) {
            return true;
          }
        }
      }
    }
    return false;
  }

}
