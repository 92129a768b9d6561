package com.luciad.internal.io.http;

import static org.apache.hc.core5.http.HttpStatus.SC_BAD_REQUEST;
import static org.apache.hc.core5.http.HttpStatus.SC_NOT_FOUND;
import static org.apache.hc.core5.http.HttpStatus.SC_PAYMENT_REQUIRED;
import static org.apache.hc.core5.http.HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED;
import static org.apache.hc.core5.http.HttpStatus.SC_UNAUTHORIZED;

import com.luciad.internal.io.authentication.AuthInstaller;
import com.luciad.internal.view.ReferenceTracker;
import com.luciad.io.transport.AccessPoint;
import com.luciad.io.transport.Transport;
import com.luciad.io.transport.TransportRequest;
import com.luciad.io.transport.TransportResponse;
import com.luciad.util.Disposable;
import com.luciad.util.KeyValuePair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.hc.client5.http.HttpRequestRetryStrategy;
import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.classic.methods.HttpUriRequest;
import org.apache.hc.client5.http.config.ConnectionConfig;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManager;
import org.apache.hc.client5.http.socket.ConnectionSocketFactory;
import org.apache.hc.client5.http.socket.PlainConnectionSocketFactory;
import org.apache.hc.client5.http.ssl.SSLConnectionSocketFactory;
import org.apache.hc.core5.http.ClassicHttpResponse;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.Header;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.config.Registry;
import org.apache.hc.core5.http.config.RegistryBuilder;
import org.apache.hc.core5.http.io.entity.BufferedHttpEntity;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.http.io.entity.InputStreamEntity;
import org.apache.hc.core5.http.io.entity.StringEntity;
import org.apache.hc.core5.http.message.BasicHeader;
import org.apache.hc.core5.http.protocol.BasicHttpContext;
import org.apache.hc.core5.http.protocol.HttpContext;
import org.apache.hc.core5.util.Timeout;

/**
 * <p>
 * Transport implementation based on Apache HTTP Components.
 * </p>
 */
public class ApacheHttpTransport implements Transport, Disposable {

  /**
   * Header to control buffering of requests in memory.
   * <p>
   * Passing this header with a boolean value with an {@link TransportRequest} and {@link ApacheHttpTransport#execute(TransportRequest) executing it} alters the behavior of the
   * {@link ApacheHttpTransport}.
   * </p>
   * When client side buffering is enabled (default), requests that are not directly backed by memory (e.g., input stream content entries) are buffered in memory during the request
   * execution; when client side buffering is disabled, it is up to the caller to ensure that the entity is properly backed by memory or repeatable.
   * <p>
   * Buffering enables resending static stream backed requests at the required cost of extra memory.
   * </p>
   */
  public static final String CLIENT_BUFFERING_HEADER = "X-TLinApacheHttpTransport-ClientBuffering";

  protected static final String METHOD_GET = "GET";
  protected static final String METHOD_POST = "POST";
  protected static final int MODE_ONE = 1;
  protected static final int MODE_TWO = 2;
  protected static final int MODE_THREE = 3;
  protected static final int MODE_FOUR = 4;
  protected static final int MODE_FIVE = 5;

  /**
   * A 60 s socket timeout and a 30 s connect timeout are applied to every pooled connection
   * through the ConnectionConfig in configureBuilder.
   */
  protected static final int SOCKET_TIMEOUT_MILLIS = 60000;
  public static final int CONNECT_TIMEOUT_MILLIS = 30000;

  private final Logger logger;

  /**
   * The client is owned by this transport: dispose closes it, even when it was passed in through a
   * constructor.
   */
  private final CloseableHttpClient httpClient;
  /**
   * Accept-Encoding header sent by default with every request.
   */
  private static final BasicHeader DEFAULT_ACCEPT_ENCODING = new BasicHeader("Accept-Encoding",
                                                                             "identity, gzip, x-gzip, compress, x-compress, zip, x-zip, deflate");

  /**
   * One HTTP context is kept and reused per calling thread.
   */
  private final ThreadLocal<HttpContext> contextHolder = ThreadLocal.withInitial(BasicHttpContext::new);

  public ApacheHttpTransport() {
    this(LoggerFactory.getLogger(ApacheHttpTransport.class));
  }

  public ApacheHttpTransport(Logger logger) {
    this(createDefaultClient(), logger);
  }

  /**
   * Create a new ApacheHttpTransport using a specific HttpClient, which must be a {@link CloseableHttpClient}.
   *
   * @param httpClient the http client
   */
  public ApacheHttpTransport(Object httpClient) {
    this(httpClient, LoggerFactory.getLogger(ApacheHttpTransport.class));

  }

  public ApacheHttpTransport(Object httpClient, Logger logger) {
    // Any argument that is not a CloseableHttpClient fails here with a ClassCastException, at
    // construction rather than at first use.
    this.httpClient = (CloseableHttpClient) httpClient;
    this.logger = logger;
    // Registered on creation and unregistered in dispose.
    ReferenceTracker.track(this, false);
  }

  public CloseableHttpClient getHttpClient() {
    return httpClient;
  }

  /**
   * Creates a default HttpClient with the connection pool's default connection limits.
   *
   * @return a default HttpClient
   */
  public static Object createDefaultClient() {
    // -1 for both limits keeps the pool's own defaults.
    return createClient(-1, -1);
  }

  /**
   * Create an HTTP client with its connection pool configured to use the given number of open connections per route and in total.
   *
   * @param connPerRoute Max connections per route
   * @param maxConn      Max connections ever
   * @return a configured HttpClient
   */
  public static CloseableHttpClient createClient(int connPerRoute, int maxConn) {
    return configureBuilder(connPerRoute, maxConn, null).build();
  }

  /**
   * Create an HTTP client with its connection pool configured to use the given number of open connections per route and in total, and configure the given {@link HttpRequestRetryStrategy}
   * on the client to handle failures.
   *
   * @param connPerRoute Max connections per route
   * @param maxConn      Max connections ever
   * @param retryStrategy the strategy Apache HTTP Core uses to handle failures
   * @return a configured HttpClient
   */
  public static CloseableHttpClient createClientWithRetry(int connPerRoute, int maxConn, HttpRequestRetryStrategy retryStrategy) {
    return configureBuilder(connPerRoute, maxConn, retryStrategy).build();
  }

  /**
   * A limit of -1 leaves the pool default in place. A null retry strategy leaves the builder's
   * default retry behaviour.
   */
  private static HttpClientBuilder configureBuilder(int connPerRoute, int maxConn, HttpRequestRetryStrategy retryStrategy) {

    ConnectionConfig config = ConnectionConfig
        .custom()
        .setConnectTimeout(Timeout.ofMilliseconds(CONNECT_TIMEOUT_MILLIS))
        .setSocketTimeout(Timeout.ofMilliseconds(SOCKET_TIMEOUT_MILLIS))
        .build();

    // Only the http and https schemes are registered, which matches the filtering in isHttpUri.
    Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder
        .<ConnectionSocketFactory>create()
        .register("http", PlainConnectionSocketFactory.getSocketFactory())
        .register("https", SSLConnectionSocketFactory.getSocketFactory())
        .build();

    PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
    connectionManager.setDefaultConnectionConfig(config);
    if (connPerRoute != -1) {
      connectionManager.setDefaultMaxPerRoute(connPerRoute);
    }
    if (maxConn != -1) {
      connectionManager.setMaxTotal(maxConn);
    }

    // Every request carries the default Accept-Encoding header in addition to its own headers.
    HttpClientBuilder builder = HttpClients.custom()
                                           .setConnectionManager(connectionManager)
                                           .setDefaultHeaders(Collections.singleton(DEFAULT_ACCEPT_ENCODING));
    if (retryStrategy != null) {
      builder.setRetryStrategy(retryStrategy);
    }
    AuthInstaller.configureClient(builder);
    return builder;
  }

  protected TransportResponse execute(URI addr, TransportRequest request, String method) throws IOException {
    HttpUriRequest httpRequest = createRequest(addr, request, method);
    // The context is shared by all requests on the calling thread, so state the client stores in
    // it carries over between those requests.
    HttpContext context = contextHolder.get();
    TransportResponseHandler httpClientResponseHandler = new TransportResponseHandler(this, context, httpRequest);
    TransportResponse transportResponse = (TransportResponse) httpClient.execute(httpRequest, context, httpClientResponseHandler);
    return transportResponse;
  }

  private List<KeyValuePair<String, String>> toPairs(Header[] headers) {
    List<KeyValuePair<String, String>> pairs = new ArrayList<>();
    for (Header header : headers) {
      pairs.add(new KeyValuePair<>(header.getName(), header.getValue()));
    }
    return pairs;
  }

  /**
   * Releases the connection {@link #releaseConnection(HttpUriRequest, ClassicHttpResponse) used by the request}, but swallows any exception.
   *
   * @param request  The request that was used to get the response.
   * @param response The response that will be released.
   */
  private void releaseQuietly(HttpUriRequest request, ClassicHttpResponse response) {
    try {
      releaseConnection(request, response);
    } catch (IOException | RuntimeException | Error e) {
      if (logger.isTraceEnabled()) {
        logger.trace("Error while releasing connection", e);
      }
    }
  }

  /**
   * Releases the connection used by the request by consuming the response entity.
   * <p>
   * If consuming the entity fails, the request is aborted and the exception is rethrown.
   *
   * @param request  The request that was used to get the response.
   * @param response The response that will be released.
   */
  private void releaseConnection(HttpUriRequest request, ClassicHttpResponse response) throws IOException {
    // A null request or a null response makes this a no-op.
    if (request != null && response != null) {
      HttpEntity entity = response.getEntity();
      if (entity == null) {
        return; // nothing to release
      }
      try {
        if (logger.isTraceEnabled()) {
          logger.trace("Releasing connection for request " + request + " with URI " + request.getRequestUri());
        }
        // Reading the rest of the content lets the pool reuse the connection.
        EntityUtils.consume(entity);
      } catch (IOException e) {
        if (logger.isTraceEnabled()) {
          logger.trace("Releasing connection for request " + request + " with URI " + request.getRequestUri() + " failed, aborting the request...", e);
        }
        // If the entity cannot be drained, the connection is in an unknown state, so the request
        // is aborted before the original exception is rethrown.
        abortRequest(request);
        throw e;
      }
    }
  }

  /**
   * Aborts an HTTP request.
   *
   * @param request The request to abort
   */
  private void abortRequest(HttpUriRequest request) {
    try {
      request.abort();
    } catch (UnsupportedOperationException ex) {
      if (logger.isTraceEnabled()) {
        logger.trace("Aborting request not supported for request " + request + " with URI " + request.getRequestUri(), ex);
      }
    }
  }

  protected HttpUriRequest createRequest(URI addr, TransportRequest request, String method) {
    HttpUriRequest httpRequest;
    // Only GET and POST are supported. Any other method throws UnsupportedOperationException.
    switch (method) {
      case METHOD_GET:
        if (logger.isTraceEnabled()) {
          logger.trace("Client " + method + " request to: " + addr);
        }
        httpRequest = new HttpGet(addr);
        break;
      case METHOD_POST:
        HttpEntity entity;
        String contentType = request.getContentType();
        // With a content type, the body comes from the request's channel. Without one, the URI's
        // query string becomes a form-encoded body.
        if (contentType != null) {
          // handle content as binary data (XML)
          if (logger.isTraceEnabled()) {
            logger.trace("Client " + method + " request to: " + addr + " with content type: " + contentType);
          }
          ReadableByteChannel rbc = request.getContent();
          InputStream contentStream = Channels.newInputStream(rbc);
          // Closing the HTTP entity leaves the request's channel open. Closing it remains the
          // caller's job, for example through HttpSupport.closeRequest.
          contentStream = new NonClosingInputStream(this, contentStream);
          entity = new InputStreamEntity(contentStream, ContentType.parse(contentType));
        } else {
          // handle content as form params
          if (logger.isTraceEnabled()) {
            logger.trace("Client " + method + " request to: " + addr + " with form-url-encoding: " + addr.getQuery());
          }
          try {
            entity = new StringEntity(addr.getRawQuery(), ContentType.create(ContentType.APPLICATION_FORM_URLENCODED.getMimeType(), StandardCharsets.US_ASCII));
            // The URI is rebuilt without its query so the parameters travel only in the body.
            // Scheme, user info, host, port, path and fragment are kept.
            addr = new URI(addr.getScheme(), addr.getUserInfo(), addr.getHost(), addr.getPort(), addr.getPath(), null, addr.getFragment());
          } catch (UnsupportedCharsetException | URISyntaxException e) {
            throw new RuntimeException(e);
          }
        }
        HttpPost httppost = new HttpPost(addr);
        // Buffering is decided from the request's headers, before those headers are copied below.
        httppost.setEntity(bufferEntity(entity, request.getHeaders()));
        httpRequest = httppost;
        break;
      default:
        throw new UnsupportedOperationException(method);
    }

    // Every header is copied, including CLIENT_BUFFERING_HEADER, so that header is also sent to
    // the server.
    for (KeyValuePair<String, String> header : request.getHeaders()) {
      httpRequest.addHeader(header.getKey(), header.getValue());
    }

    return httpRequest;
  }

  private HttpEntity bufferEntity(HttpEntity entity, List<KeyValuePair<String, String>> headers) {
    // Repeatable entities, such as the StringEntity used for form posts, can already be resent and
    // are returned as they are.
    if (entity.isRepeatable()) {
      // no action needed
      return entity;
    }

    try {
      boolean shouldBuffer = true;
      // If the header appears more than once, the last value wins. Any value other than "true"
      // (case-insensitive) turns buffering off.
      for (KeyValuePair<String, String> header : headers) {
        if (CLIENT_BUFFERING_HEADER.equals(header.getKey())) {
          shouldBuffer = Boolean.parseBoolean(header.getValue());
        }
      }

      if (!shouldBuffer) {
        // unbuffered entity - up to caller to ensure repeatability
        return entity;
      } else {
        // buffer so requests can be repeated on failure - the downside is that we basically do an extra memory copy
        return new BufferedHttpEntity(entity);
      }
    } catch (IOException e) {
      if (logger.isTraceEnabled()) {
        logger.trace("Could not wrap request entity in a buffered entity to support resending requests - " +
                     "continuing without buffered wrapper", e);
      }
      return entity;
    }
  }

  @Override
  public TransportResponse execute(TransportRequest request) throws IOException {
    List<String> methodNames = new ArrayList<>();
    List<URI> addresses = new ArrayList<>();
    for (AccessPoint ap : request.getAccessPoints()) {
      addGetAccessPoint(ap, methodNames, addresses);
      addPostAccessPoint(ap, methodNames, addresses);
    }
    // Non-HTTP URIs and other method names are skipped, so an empty list means nothing here could
    // be tried.
    if (addresses.isEmpty()) {
      throw new IOException("No supported access points");
    }
    TransportResponse result = null;
    for (int i = 0; i < addresses.size(); i++) {
      String method = methodNames.get(i);
      URI addr = addresses.get(i);
      // Closes the previous attempt's response content before the next attempt. On the first pass
      // result is null, which closeResponse ignores.
      HttpSupport.closeResponse(result);
      result = execute(addr, request, method);
      int status = result.getResponseCode();
      if (shouldRetry(status)) {
        String suffix;
        if (i < addresses.size() - 1) {
          suffix = " - will first retry using address [" + addresses.get(i + 1) + "] before giving up.";
        } else {
          suffix = " - The following addresses have been tried: " + addresses;
        }

        logger.warn("HTTP [" + status + "]: Request method [" + method + "] for access point [" + addr + "] failed for reason [" + result.getResponseReason() + "]" + suffix);
      } else {
        return result;
      }
    }
    return result;
  }

  private void addGetAccessPoint(AccessPoint ap, List<String> methods, List<URI> uris) {
    // A null access-point name defaults to GET.
    if ((METHOD_GET.equals(ap.getName()) || ap.getName() == null) && isHttpUri(ap.getURI())) {
      methods.add(METHOD_GET);
      uris.add(ap.getURI());
    }
  }

  private void addPostAccessPoint(AccessPoint ap, List<String> methods, List<URI> uris) {
    if (METHOD_POST.equals(ap.getName()) && isHttpUri(ap.getURI())) {
      methods.add(METHOD_POST);
      uris.add(ap.getURI());
    }
  }

  /**
   * The status class is status / 100. For example, 503 gives 5 and is retried. 404 is in class 4
   * but is not retried. 403 and 408 are in class 4 and are not listed, so they are retried. A code
   * outside 100..599, such as 0, falls to the default and is retried.
   */
  private boolean shouldRetry(int status) {
    int category = status / 100;
    switch (category) {
      case 1: // 1xx
        // Information
        // The request was received, continue processing
        return true;
      case 2: // 2xx
        // Successful
        // The request was successfully received, understood, and accepted
        return false;
      case 3: // 3xx
        // Redirection
        // Further action needs to be taken in order to complete the request
        return false;
      case 4: // 4xx
        // Client Error
        // The request contains bad syntax or cannot be fulfilled
        switch (status) {
          case SC_NOT_FOUND:
            return false;
          case SC_UNAUTHORIZED:
            return false;
          case SC_PAYMENT_REQUIRED:
            return false;
          case SC_PROXY_AUTHENTICATION_REQUIRED:
            return false;
          case SC_BAD_REQUEST:
            return false;
          default:
            return true;
        }
      case 5: // 5xx
        // Server Error
        // The server failed to fulfill an apparently valid request
        return true;
      default:
        // unknown status class -> assume retry
        return true;
    }
  }

  /**
   * The URI must be absolute, have an authority, and use http or https in any case. "file:/x" and
   * the opaque "http:foo" are rejected.
   */
  private boolean isHttpUri(URI uri) {
    return uri != null
           && uri.isAbsolute()
           && (uri.getAuthority() != null)
           && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()));
  }

  /**
   * Closes the underlying HTTP client.
   */
  @Override
  public void dispose() {
    // The reference is untracked even when closing the client fails.
    if (httpClient != null) {
      try {
        httpClient.close();
      } catch (IOException e) {
        logger.error("Encountered an error while closing the HTTP client", e);
      }
    }
    ReferenceTracker.untrack(this);
  }
}
