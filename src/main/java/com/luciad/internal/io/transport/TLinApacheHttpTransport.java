package com.luciad.internal.io.transport;

import com.luciad.io.transport.ILcdTransport;
import com.luciad.io.transport.TLcdTransportAccessPoint;
import com.luciad.io.transport.TLcdTransportRequest;
import com.luciad.io.transport.TLcdTransportResponse;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipInputStream;

import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * <p>
 * Implementation of a transport that can perform HTTP requests using the Apache HttpClient.
 * </p>
 * <p>
 * The transport uses the same HTTP client and connection pool for all its requests. It also uses
 * the HTTP Proxy configured via the default ProxySelector.
 * </p>
 * <p>
 * By default, the connection timeout is set to <b>30 seconds</b> and the socket timeout to
 * <b>60seconds</b>. You can configure your own defaults at {@link #createHttpClient()}.
 * </p>
 * <p>
 * If you need to add user-specific headers to the requests that can be performed, wrap the
 * {@link TLcdTransportRequest} and add the headers in the
 * {@link TLcdTransportRequest#getHeaders()} method.
 * </p>
 * <p>
 * You might also want to avoid buffering a POST body that's passed via an HttpEntity. Normally this
 * is done to be able to follow HTTP redirects. We're <em>not</em> buffering your input
 * stream when you already have a repeatable HttpEntity. If not, we use
 * {@link BufferedHttpEntity} to buffer your entity. If you don't want to follow redirects <em>and</em>
 * don't want to buffer your entity, you can add a header "
 * <code>X-TLinApacheHttpTransport-ClientBuffering:false</code>" to your request in the getHeaders() method.
 * </p> 
 * <p>
 * You have to be very careful when closing a {@link TLcdTransportResponse}, that you call
 * {@link TLcdTransportResponse#close()} in a finally block in case an error occurs. Else connections might
 * not be properly returned to their pool or worse, connections might stay open.
 * </p>
 *
 */
public class TLinApacheHttpTransport implements ILcdTransport, ILcdDisposable {

  /**
   * If specified with a value of <code>false</code>, this transport implementation will not try to
   * buffer the content of the request in an attempt to be able to follow a HTTP Redirect.
   */
  public static final String CLIENT_BUFFERING_HEADER = "X-TLinApacheHttpTransport-ClientBuffering";
  
  /**
   * Internal method names passed to performRequest(URI, ...); createRequest rejects any other
   * method with UnsupportedOperationException.
   */
  protected static final String GET = "GET";
  protected static final String POST = "POST";

  /**
   * Status classes compared with the status code divided by 100, for example 404 / 100 = 4.
   */
  protected static final int HTTP_INFORMATIONAL = 1;
  protected static final int HTTP_SUCCESSFUL = 2;
  protected static final int HTTP_REDIRECTION = 3;
  protected static final int HTTP_CLIENT_ERROR = 4;
  protected static final int HTTP_SERVER_ERROR = 5;

  /**
   * Socket read timeout in milliseconds: 60 * 1000 = 60000.
   */
  protected static final int DEFAULT_SO_TIMEOUT = 60 * 1000;
  
  /**
   * TCP connection timeout. The default value is 30 seconds (30*1000 milliseconds).
   */
  public static final int DEFAULT_CONNECTION_TIMEOUT = 30 * 1000;

  private final ILcdLogger fLogger;
  private final HttpClient httpClient;

  static {
    //disabling default apache logging by using a Jdk14Logger, this way
    //we can still use features like a custom log level (e.g. by specifying a logging.properties
    //with: "org.apache.commons.httpclient.level = FINE")
    LogFactory.getFactory().setAttribute("org.apache.commons.logging.Log",
                                         "org.apache.commons.logging.impl.Jdk14Logger");
  }

  /**
   * Sent with every request so servers may compress the body; decodeContentStream undoes the
   * codings named here.
   */
  private static final BasicHeader acceptEncodingHeader = new BasicHeader("Accept-Encoding",
                                                                          "identity, gzip, x-gzip, compress, x-compress, zip, x-zip, deflate");

  /**
   * One HttpContext per thread, because a BasicHttpContext must not be shared between concurrent
   * requests; it is reused for each request on that thread.
   */
  private static final ThreadLocal<HttpContext> httpContextHolder = new ThreadLocal<HttpContext>() {
    protected HttpContext newHttpContext() {
      return new BasicHttpContext();
    }

    @Override
    protected HttpContext initialValue() {
      return newHttpContext();
    }
  };

  /**
   * Constructs a transport with the default logger
   * (<tt>TLcdLoggerFactory.getLogger(TLinApacheHttpTransport.class)</tt>).
   * Uses a {@link HttpClient} with:
   * <ul>
   *   <li>a connection timeout of {@link #DEFAULT_CONNECTION_TIMEOUT}</li>
   *   <li>a socket timeout of {@link #DEFAULT_SO_TIMEOUT}</li>
   *   <li>auto-detection of a common set of compression algorithms.</li>
   * </ul>
   */
  public TLinApacheHttpTransport() {
    this(TLcdLoggerFactory.getLogger(TLinApacheHttpTransport.class));
  }

  /**
   * Constructs a transport with the default Apache HttpClient, using the given logger.
   * Uses a {@link HttpClient} with:
   * <ul>
   *   <li>a connection timeout of {@link #DEFAULT_CONNECTION_TIMEOUT}</li>
   *   <li>a socket timeout of {@link #DEFAULT_SO_TIMEOUT}</li>
   *   <li>auto-detection of a common set of compression algorithms.</li>
   * </ul>
   */
  public TLinApacheHttpTransport(ILcdLogger aLogger) {
    this(createHttpClient(), aLogger);
  }

  /**
   * Constructs a transpart with a custom HttpClient instance and the default logger (
   * <tt>TLcdLoggerFactory.getLogger(TLinApacheHttpTransport.class)</tt>).
   */
  public TLinApacheHttpTransport(final Object aHttpClient) {
    this(aHttpClient, TLcdLoggerFactory.getLogger(TLinApacheHttpTransport.class));
  }

  /**
   * Constructs a transport with a custom HttpClient instance and a custom logger.
   */
  public TLinApacheHttpTransport(final Object aHttpClient, ILcdLogger aLogger) {
    // The value must be an HttpClient, or a ClassCastException is thrown here.
    this.httpClient = (HttpClient)aHttpClient;
    fLogger = aLogger;
  }

  /**
   * Returns the underlying HttpClient for this transport.
   */
  public HttpClient getHttpClient() {
    return httpClient;
  }

  /**
   * Creates a default HttpClient for an HTTP transport, using several timeouts and supporting data compression.
   *
   * @return a HttpClient used for this transport implementation
   * @see #createHttpClient(int aMaxConnectionsPerRoute, int aMaxTotalConnections)
   */
  public static Object createHttpClient() {
    // -1 keeps the HttpClient defaults for both pool limits.
    return createHttpClient(-1, -1);
  }

  /**
   * Creates a default HttpClient for an HTTP transport, using several timeouts and supporting data compression.
   * This HttpClient is used by this transport.
   * <p/>
   * A value of -1 for the <code>aMaxConnectionPerRoute</code> or <code>aMaxTotalConnections</code> parameter is
   * ignored, in which case the default value from Apache HttpClient is used.
   *
   * @param aMaxConnectionsPerRoute the maximum number of connections per route.
   * @param aMaxTotalConnections    the maximum total number of connections.
   * @return a HttpClient used for this transport implementation
   */
  public static HttpClient createHttpClient(int aMaxConnectionsPerRoute, int aMaxTotalConnections) {
    HttpParams httpParams = new BasicHttpParams();

    //set connection timeout
    httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, DEFAULT_CONNECTION_TIMEOUT);
    //set socket timeout
    httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, DEFAULT_SO_TIMEOUT);
    //enable auto-compression
    httpParams.setParameter(ClientPNames.DEFAULT_HEADERS, Collections.singleton(acceptEncodingHeader));

    //setup default schemes
    SchemeRegistry scheme = new SchemeRegistry();
    scheme.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
    scheme.register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));

    //setup connection manager
    PoolingClientConnectionManager httpConnectionManager = new PoolingClientConnectionManager(scheme);
    // Only -1 is treated as unset; any other value, including 0, is passed to the pool unchanged.
    if (aMaxConnectionsPerRoute != -1) {
      httpConnectionManager.setDefaultMaxPerRoute(aMaxConnectionsPerRoute);
    }
    if (aMaxTotalConnections != -1) {
      httpConnectionManager.setMaxTotal(aMaxTotalConnections);
    }

    // The pooling manager lets one client serve several threads, with its connections shared
    // across all requests of this transport.
    DefaultHttpClient httpClient = new DefaultHttpClient(httpConnectionManager, httpParams);
    configureProxies(httpClient);
    return httpClient;
  }

  private static void configureProxies(DefaultHttpClient aHttpClient) {
    // This will get all the proxy info from the standard Java ProxySelector interface
    ProxySelectorRoutePlanner routePlanner = new ProxySelectorRoutePlanner(aHttpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault());
    aHttpClient.setRoutePlanner(routePlanner);
    // A sample http URI is used only to ask the default selector which proxies would apply, so
    // that credentials can be looked up before any request is made.
    List<java.net.Proxy> proxies = ProxySelector.getDefault().select(URI.create("http://www.unknownhost.com/"));
    for (java.net.Proxy proxy : proxies) {
      // Only HTTP proxies with a known address get credentials; for the DIRECT entry address() is
      // null.
      if (proxy.type() == java.net.Proxy.Type.HTTP && proxy.address() != null) {
        InetSocketAddress address = (InetSocketAddress)proxy.address();
        // With this we can detect username/passwords for proxies
        PasswordAuthentication creds = Authenticator.requestPasswordAuthentication(address.getHostName(), address.getAddress(), address.getPort(), "http", null, null, null, Authenticator.RequestorType.PROXY);
        if (creds != null) {
          // Add it for the byte adress and hostname, might be that only one of both works
          if (address.getAddress() != null && address.getAddress().getHostAddress() != null) {
            aHttpClient.getCredentialsProvider().setCredentials(
                    new AuthScope(address.getAddress().getHostAddress(), address.getPort()), new UsernamePasswordCredentials(creds.getUserName(), new String(creds.getPassword())));
          }
          if (address.getHostName() != null) {
            aHttpClient.getCredentialsProvider().setCredentials(
                    new AuthScope(address.getHostName(), address.getPort()), new UsernamePasswordCredentials(creds.getUserName(), new String(creds.getPassword())));
          }
        }
      }
    }
  }

  /**
   * Executes one request; on success the response owns the connection until its channel is closed.
   */
  protected TLcdTransportResponse performRequest(final URI aUri, final TLcdTransportRequest aRequest, String aMethod) throws IOException {

    final HttpUriRequest httpRequest = createRequest(aUri, aRequest, aMethod);
    HttpContext httpContext = httpContextHolder.get();
    // If execute throws, no response exists yet, so nothing is released here.
    final HttpResponse httpResponse = httpClient.execute(httpRequest, httpContext);

    try {

      Header contentEncodingHeader = httpResponse.getFirstHeader(TLinHttpConstants.CONTENT_ENCODING);

      StatusLine sl = httpResponse.getStatusLine();
      int responseCode = sl.getStatusCode();

      List<TLcdPair<String, String>> headers = convertHeaders(httpResponse.getAllHeaders());

      HttpEntity entity = httpResponse.getEntity();
      ReadableByteChannel inChannel = null;
      if (entity != null) {
        InputStream inStream = entity.getContent();
        // The decoder wraps a stream whose close() does nothing, so closing the decoder never
        // closes the entity stream; only EntityReleasingInputStream below releases it.
        if (contentEncodingHeader != null) {
          FilterInputStream monitoredInputStream = new FilterInputStream(inStream) {
            @Override
            public void close() throws IOException {
              // The underlying stream is not closed here: the outer stream's close method
              // releases the entity, so closing it here as well would close it twice.
            }
          };
          inStream = decodeContentStream(monitoredInputStream, contentEncodingHeader.getValue());
        }
        // Closing the returned channel consumes the entity, which gives the connection back to the
        // pool.
        InputStream monitoredInputStream = new EntityReleasingInputStream(inStream, entity);
        inChannel = Channels.newChannel(monitoredInputStream);
      }

      return new TLcdTransportResponse(responseCode, sl.getReasonPhrase(), inChannel, headers);
    } catch (IOException e) {
      // On failure the caller never gets the response, so its connection has to be released here
      // before rethrowing.
      releaseQuietly(httpRequest, httpResponse);
      throw e;
    } catch (RuntimeException e) {
      releaseQuietly(httpRequest, httpResponse);
      throw e;
    } finally {
      // Runs on success too; the request body is no longer needed once execute has returned.
      if (httpRequest instanceof HttpEntityEnclosingRequest) {
        HttpEntity entity = ((HttpEntityEnclosingRequest) httpRequest).getEntity();
        EntityUtils.consumeQuietly(entity);
      }
    }
  }

  private List<TLcdPair<String, String>> convertHeaders(Header[] aAllHeaders) {
    List<TLcdPair<String, String>> headers = new ArrayList<TLcdPair<String, String>>();
    for (Header header : aAllHeaders) {
      headers.add(new TLcdPair<String, String>(header.getName(), header.getValue()));
    }
    return headers;
  }

  /**
   * Swallows all failures, Errors included, so the original exception thrown by the caller is not
   * replaced.
   */
  private void releaseQuietly(HttpUriRequest aRequest, HttpResponse aResponse) {
    try {
      releaseConnection(aRequest, aResponse);
    } catch (IOException e) {
      if (fLogger.isTraceEnabled()) {
        fLogger.trace("Error while releasing connection", e);
      }
    } catch (RuntimeException e) {
      if (fLogger.isTraceEnabled()) {
        fLogger.trace("Error while releasing connection", e);
      }
    } catch (Error e) {
      if (fLogger.isTraceEnabled()) {
        fLogger.trace("Error while releasing connection", e);
      }
    }
  }

  /**
   * Releases the httpclient connection held by the given aRequest. If an error occurs during the
   * release operation, this request will be aborted.
   *
   * @param aRequest the request whose connection will be released
   * @param aResponse the response whose entity is consumed
   * @throws IOException if a lower level IO error occured
   */
  private void releaseConnection(HttpUriRequest aRequest, HttpResponse aResponse) throws IOException {
    if (aRequest == null || aResponse == null) {
      return;
    }
    HttpEntity entity = aResponse.getEntity();
    if (entity == null) {
      return;
    }
    try {
      if (fLogger.isTraceEnabled()) {
        fLogger.trace("Releasing connection for request " + aRequest + " with URI " + aRequest.getURI());
      }
      EntityUtils.consume(entity);
    } catch (IOException e) {
      if (fLogger.isTraceEnabled()) {
        fLogger.trace("Releasing connection for request " + aRequest + " with URI " + aRequest.getURI() + " failed, aborting the request...", e);
      }
      // Consuming failed, so the connection cannot be reused; aborting it keeps a broken
      // connection out of the pool.
      abortRequest(aRequest);
      throw e;
    }
  }

  /**
   * Tries to abort the given request, but swallows any exception that has to do with a missing
   * support for the abort() operation.
   *
   * @param aHttpRequest The request to be aborted
   */
  private void abortRequest(HttpUriRequest aHttpRequest) {
    try {
      aHttpRequest.abort();
    } catch (UnsupportedOperationException e) {
      if (fLogger.isTraceEnabled()) {
        fLogger.trace("Aborting request not supported for request " + aHttpRequest + " with URI " + aHttpRequest.getURI(), e);
      }
    }
  }

  /**
   * Returns, for the given method and uri, an httpclient request.
   *
   * @param aUri     the uri
   * @param aRequest the transport request providing the content and headers
   * @param aMethod a HTTP method to use
   * @return a httpclient request for the given method and uri
   */
  protected HttpUriRequest createRequest(URI aUri, TLcdTransportRequest aRequest, String aMethod) {
    HttpUriRequest request;
    if (aMethod.equals(GET)) {
      if (fLogger.isTraceEnabled()) {
        fLogger.trace("Client " + aMethod + " request to: " + aUri);
      }
      request = new HttpGet(aUri);
    } else if (aMethod.equals(POST)) {
      AbstractHttpEntity requestEntity;
      String contentType = aRequest.getContentType();
      if (contentType != null) {
        if (fLogger.isTraceEnabled()) {
          fLogger.trace("Client " + aMethod + " request to: " + aUri + " with content type: " + contentType);
        }
        ReadableByteChannel source = aRequest.getContent();
        //Create a new HttpEntity that will stream the contents of the input.

        requestEntity = new InputStreamEntity(new FilterInputStream(Channels.newInputStream(source)) {
                                                @Override
                                                public void close() throws IOException {
                                                  // not closing the inputstream since the entity will call close()
                                                  // the caller of performRequest should close it
                                                }
                                              },
                                              aRequest.getContentLength());
        requestEntity.setContentType(contentType);
      } else {
        if (fLogger.isTraceEnabled()) {
          fLogger.trace("Client " + aMethod + " request to: " + aUri + " with form-url-encoding: " + aUri.getQuery());
        }
        // According to RFC 1866, the default MIME type of a form is "application/x-www-form-urlencoded".
        try {
          // Raw query will give us a URL-encoded query string (keeping the '/' and so on)
          requestEntity = new StringEntity(aUri.getRawQuery(), "US-ASCII");
          // cut the query part before creating the post request
          aUri = new URI(aUri.getScheme(), aUri.getUserInfo(), aUri.getHost(), aUri.getPort(), aUri.getPath(), null, aUri.getFragment());
        } catch (UnsupportedEncodingException e) {
          throw new RuntimeException(e);
        } catch (URISyntaxException e) {
          throw new RuntimeException(e);
        }
        requestEntity.setContentType(TLinHttpConstants.MIME_FORM_URL_ENCODED);
      }
      HttpPost postRequest = new HttpPost(aUri);
      // Buffering makes the body repeatable, so it can be sent again when a redirect is followed.
      postRequest.setEntity(bufferEntity(requestEntity, aRequest.getHeaders()));
      request = postRequest;
    } else {
      throw new UnsupportedOperationException(aMethod);
    }
    // Every caller header is added, including the client buffering header, which is therefore also
    // sent to the server.
    for (TLcdPair<String, String> header : aRequest.getHeaders()) {
      request.addHeader(header.getKey(), header.getValue());
    }
    return request;
  }

  private HttpEntity bufferEntity(HttpEntity aEntity, List<TLcdPair<String, String>> aHeaders) {
    // Repeatable entities can already be re-sent, so they are never buffered.
    if (aEntity.isRepeatable()) {
      return aEntity;
    }
    try {
      boolean clientBuffering = true;
      for (TLcdPair<String, String> header : aHeaders) {
        if (CLIENT_BUFFERING_HEADER.equals(header.getKey())) {
          // The last matching header wins; any value other than "true" (ignoring case) turns
          // buffering off.
          clientBuffering = Boolean.parseBoolean(header.getValue());
        }
      }
      if (!clientBuffering) {
        return aEntity;
      }
      // BufferedHttpEntity reads the whole body into memory.
      return new BufferedHttpEntity(aEntity);
    } catch (IOException e) {
      // hide and silence
      if (fLogger.isTraceEnabled()) {
        fLogger.trace("Could not wrap request entity in a buffered entity to support resending requests - continuing without buffered wrapper", e);
      }
      return aEntity;
    }
  }

  /**
   * Performs the request on the supported access points in turn, until one gives a response that
   * should not be retried. Earlier failed responses are closed.
   *
   * @param aRequest the transport request
   * @return a TLcdTransportResponse containing the data from the HTTP server
   * @throws IOException when the request has no supported access points
   */
  @Override
  public TLcdTransportResponse performRequest(TLcdTransportRequest aRequest) throws IOException {
    List<String> methods = new ArrayList<String>();
    List<URI> uris = new ArrayList<URI>();
    for (TLcdTransportAccessPoint accessPoint : aRequest.getTransportAccessPoints()) {
      // Each access point adds at most one entry; methods and uris stay parallel lists with
      // matching indices.
      collectGetAccessPoint(accessPoint, methods, uris);
      collectPostAccessPoint(accessPoint, methods, uris);
    }

    if (uris.isEmpty()) {
      throw new IOException("No supported access points");
    }

    TLcdTransportResponse lastResponse = null;

    for (int i=0; i<uris.size(); i++) {
      String method = methods.get(i);
      URI uri = uris.get(i);
      TLcdTransportResponse response = performRequest(uri, aRequest, method);

      // The first non-retryable response is returned as is, whatever its status; the earlier
      // retryable one is closed first.
      if (!isRetryableStatus(response.getResponseCode())) {
        TLinTransportUtil.close(lastResponse);
        return response;
      }
      
      // close old response
      TLinTransportUtil.close(lastResponse);
      lastResponse = response;
      String suffix = i < uris.size() - 1 ? " - trying new access point" : " - no access points left";
      fLogger.warn("Request method [" + method + "] for access point [" + uri + "] failed : HTTP " + response.getResponseCode() + suffix);
    }

    return lastResponse;
  }

  private InputStream decodeContentStream(InputStream aInputStream, String aEncoding) throws IOException {
    if ("gzip".equalsIgnoreCase(aEncoding) || "x-gzip".equalsIgnoreCase(aEncoding)) {
      return new GZIPInputStream(aInputStream);
    } else if ("compress".equalsIgnoreCase(aEncoding) || "x-compress".equalsIgnoreCase(aEncoding)) {
      // compress and zip codings are both read as ZIP entries.
      return new ZipInputStream(aInputStream);
    } else if ("zip".equalsIgnoreCase(aEncoding) || "x-zip".equalsIgnoreCase(aEncoding)) {
      return new ZipInputStream(aInputStream);
    } else if ("deflate".equalsIgnoreCase(aEncoding)) {
      return new InflaterInputStream(aInputStream);
    } else {
      return aInputStream;
    }
  }

  private void collectGetAccessPoint(TLcdTransportAccessPoint aAccessPoint, List<String> aMethods, List<URI> aUris) {
    // A null method is treated as GET.
    if ((TLinHttpConstants.HTTP_GET.equals(aAccessPoint.getMethod()) || aAccessPoint.getMethod() == null) && isHttpUri(aAccessPoint.getURI())) {
      aMethods.add(GET);
      aUris.add(aAccessPoint.getURI());
    }
  }

  private void collectPostAccessPoint(TLcdTransportAccessPoint aAccessPoint, List<String> aMethods, List<URI> aUris) {
    if (TLinHttpConstants.HTTP_POST.equals(aAccessPoint.getMethod()) && isHttpUri(aAccessPoint.getURI())) {
      aMethods.add(POST);
      aUris.add(aAccessPoint.getURI());
    }
  }

  /**
   * For example 404 / 100 = 4: a client error, but not retried.
   */
  private boolean isRetryableStatus(int aCode){
    int category = aCode / 100;
    switch (category) {
      case HTTP_INFORMATIONAL: return true;
      case HTTP_SUCCESSFUL: return false;
      case HTTP_REDIRECTION: return false;
      case HTTP_CLIENT_ERROR:
        // These client errors would recur on another access point, so they are returned rather
        // than retried.
        if (aCode == HttpURLConnection.HTTP_NOT_FOUND) {
          return false;
        }
        if (aCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
          return false;
        }
        if (aCode == HttpURLConnection.HTTP_PAYMENT_REQUIRED) {
          return false;
        }
        if (aCode == HttpURLConnection.HTTP_PROXY_AUTH) {
          return false;
        }
        if (aCode == HttpURLConnection.HTTP_BAD_REQUEST) {
          return false;
        }
        return true;
      case HTTP_SERVER_ERROR: return true;
    }
    // Codes outside 100 to 599 are retried.
    return true;
  }

  private boolean isHttpUri(URI aUri) {
    // Requires an absolute http or https URI with an authority; relative URIs and other schemes
    // are skipped.
    return aUri != null && aUri.isAbsolute() && aUri.getAuthority() != null && ("http".equalsIgnoreCase(aUri.getScheme()) || "https".equalsIgnoreCase(aUri.getScheme()));
  }

  @Override
  public void dispose() {
    // Closes every pooled connection; the transport cannot be used after this.
    httpClient.getConnectionManager().shutdown();
  }

  /**
   * Closes the content stream and then consumes the entity, so the connection is returned to the
   * pool.
   */
  private static class EntityReleasingInputStream extends FilterInputStream {

    private final HttpEntity entity;

    public EntityReleasingInputStream(InputStream aDelegate, HttpEntity aEntity) {
      super(aDelegate);
      entity = aEntity;
    }

    @Override
    public void close() throws IOException {
      super.close();
      // Runs only if super.close() did not throw.
      EntityUtils.consume(entity);
    }


  }
}
