/*
 * Sends OGC service requests over HTTP or HTTPS, trying each usable access point of an operation
 * in turn until one answers. collectAccessPoints gathers the http/https GET and POST endpoints
 * into two parallel lists. execute walks those lists and calls sendRequest for each entry.
 * sendRequest builds the URL (createConnection, buildKvpUrl), sets headers (configureConnection),
 * writes the body (writeRequestBody), follows a single 301/302 hop and wraps the response in a
 * MimeResponseStream. Non-recoverable HTTP statuses and certificate problems end the loop at once;
 * other failures move on to the next access point. Subclasses can hook in through openConnection,
 * configureConnection, writeRequestBody and onHttpError.
 */
package com.luciad.ogc.data;

import com.luciad.internal.io.IOUtil;
import com.luciad.internal.ogc.service.support.AccessPoints;
import com.luciad.internal.ogc.service.support.HttpErrors;
import com.luciad.internal.util.SslExceptions;
import com.luciad.internal.util.UrlQueryEncoder;
import com.luciad.util.KeyValuePair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;

public class HttpTransport implements Transport {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(HttpTransport.class.getName());
  private static final String GET_METHOD = "GET";
  private static final String POST_METHOD = "POST";
  private static final int CONNECT_TIMEOUT_MS = 30000;
  /**
   * Upper bound on the length of the encoded KVP query string, fixed once when the class loads.
   */
  private static final int MAX_GET_QUERY_LENGTH;
  private static final int DEFAULT_MAX_GET_QUERY_LENGTH = 2048;
  private static final String MAX_GET_QUERY_LENGTH_PROPERTY =
      "com.luciad.ogc.ows.model.TLcdOWSHttpTransport.maxGetQueryLength";

  static {
    // An unparsable property value logs a warning and keeps 2048. Any parsable int is used as is:
    // 4096 raises the limit, and 0 makes every non-empty KVP query fail with status 414.
    String maxLengthStr = System.getProperty(MAX_GET_QUERY_LENGTH_PROPERTY, null);
    int maxLengthInt = DEFAULT_MAX_GET_QUERY_LENGTH;
    if (maxLengthStr != null) {
      try {
        maxLengthInt = Integer.parseInt(maxLengthStr);
      } catch (NumberFormatException e) {
        sLogger.warn("Could not parse value of System property " + MAX_GET_QUERY_LENGTH_PROPERTY + " (" + maxLengthStr + ") to a number; using default value " + DEFAULT_MAX_GET_QUERY_LENGTH, e);
      }
    }
    MAX_GET_QUERY_LENGTH = maxLengthInt;
  }

  /**
   * When true, collectAccessPoints lists POST endpoints before GET endpoints for each provider, so
   * execute tries them first.
   */
  private boolean preferPost = false;
  /**
   * Base64 of "user:password", or null when no credentials were given. Null disables both the
   * Authorization header and the host check applied to redirects.
   */
  private String basicAuthToken;

  public HttpTransport() {
    this(null, null, false);
  }

  /**
   * Instantiate a new HTTP(S) basic authenticated Transport
   *
   * @param aUsername    HTTP Basic auth username
   * @param aPassword    HTTP Basic auth password
   */
  public HttpTransport(String aUsername, String aPassword) {
    this(aUsername, aPassword, false);
  }

  /**
   * Instantiate a new HTTP(S) Transport
   *
   * @param aPreferPost  prefer POST-based access points over GET based endpoints if both are available
   */
  public HttpTransport(boolean aPreferPost) {
    this(null, null, aPreferPost);
  }

  /**
   * Instantiate a new HTTP(S) basic authenticated Transport
   *
   * @param aUsername    HTTP Basic auth username
   * @param aPassword    HTTP Basic auth password
   * @param aPreferPost  prefer POST-based access points over GET based endpoints if both are available
   */
  public HttpTransport(String aUsername, String aPassword, boolean aPreferPost) {
    // Credentials are used only when both parts are non-null. For example, "a" and "b" encode
    // "a:b" as "YTpi".
    if (aUsername != null && aPassword != null) {
      basicAuthToken = Base64.encodeBase64String((aUsername + ":" + aPassword).getBytes(Charset.forName("UTF-8")));
    }
    preferPost = aPreferPost;
  }

  @Override
  public boolean canHandle(OperationObject aOperation, RequestParams aParams) {
    // Are there any HTTP endpoints?
    List<AccessPoint> eps = collectAccessPoints(aOperation).getKey();
    // aParams plays no part here; the answer depends only on whether at least one endpoint has an
    // absolute http or https href.
    return !eps.isEmpty();
  }

  /**
   * Returns parallel lists in which methods.get(i) is the HTTP method for accessPoints.get(i);
   * execute relies on that pairing. Constraints with a null provider are skipped. An href offered
   * for both GET and POST appears twice, once for each method.
   */
  private KeyValuePair<List<AccessPoint>, List<String>> collectAccessPoints(OperationObject aOperation) {
    List<AccessPoint> accessPoints = new ArrayList<AccessPoint>();
    List<String> methods = new ArrayList<String>();
    for (int i = 0; i < aOperation.getConstraintCount(); i++) {
      ServiceProvider sp = aOperation.getConstraintAt(i);
      if (sp.getProvider() != null) {
        if (preferPost) {
          collectPostEndpoints(sp, accessPoints, methods);
          collectGetEndpoints(sp, accessPoints, methods);
        } else {
          collectGetEndpoints(sp, accessPoints, methods);
          collectPostEndpoints(sp, accessPoints, methods);
        }
      }
    }
    return new KeyValuePair<List<AccessPoint>, List<String>>(accessPoints, methods);
  }

  @Override
  public MimeResponseStream execute(OperationObject aOperation, RequestParams aParams) throws ServiceException {
    KeyValuePair<List<AccessPoint>, List<String>> pair = collectAccessPoints(aOperation);
    List<AccessPoint> aPoints = pair.getKey();
    List<String> methods = pair.getValue();
    if (aPoints.isEmpty()) {
      throw new ServiceException("Could not find supported access point");
    }

    // Holds the most recent recoverable failure, which becomes the cause of the final "All access
    // points failed" exception.
    ServiceException ex = null;
    for (int i = 0; i < aPoints.size(); i++) {
      AccessPoint ap = null;
      String method = null;
      try {
        ap = aPoints.get(i);
        method = methods.get(i);
        // Each href here was already parsed by new URI during collection, so URI.create is
        // expected to succeed.
        URI uri = URI.create(ap.getHref());
        return sendRequest(ap, uri, aParams, method);
      } catch (HttpStatusException x) {
        // The HttpStatusException is rethrown when HttpErrors classifies it as non-recoverable,
        // and the remaining access points are not tried. A 414 from buildKvpUrl also arrives here.
        if (HttpErrors.isNonRecoverable(x)) {
          throw x;
        } else {
          ServiceException cause = x;
          // Retry
          String retryTxt = i < aPoints.size() - 1 ? " - trying new access point" : " - no access points left";
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Request method [" + method + "] for access point [" + ap.getHref() + "] failed : HTTP " + x.getStatusCode() + ", " + x.getMessage() + retryTxt, x);
          }
          ex = cause;
        }
      } catch (ServiceException e) {
        // A certificate problem stops the loop and is rethrown unchanged.
        if (SslExceptions.isCertificateProblem(e)) {
          throw e;
        } else {
          // Retry
          if (sLogger.isTraceEnabled()) {
            String retryTxt = i < aPoints.size() - 1 ? " - trying new access point" : " - no access points left";
            sLogger.trace("Request method [" + method + "] for access point [" + ap.getHref() + "] failed : " + e.getMessage() + retryTxt, e);
          }
          ex = e;
        }
      } catch (IllegalStateException e) {
        // Continue & retry
      }
    }
    // Reached only when every access point failed recoverably. If every failure was an
    // IllegalStateException, ex is still null and no cause is attached.
    ServiceException se = new ServiceException("All access points failed");
    if (ex != null) {
      se.initCause(ex);
    }
    throw se;
  }

  /**
   * Hrefs that are not valid URIs, or not absolute http/https URIs, are skipped without notice.
   * Order within a provider follows the endpoint index.
   */
  private void collectGetEndpoints(ServiceProvider aSp, List<AccessPoint> aAPs, List<String> aMethods) {
    int cnt = aSp.getProvider().getEndpointCount();
    for (int i = 0; i < cnt; i++) {
      try {
        AccessPoint ap = aSp.getProvider().getGetEndpoint(i);
        URI uri = new URI(ap.getHref());
        if (isHttpUri(uri)) {
          aAPs.add(ap);
          aMethods.add(GET_METHOD);
        }
      } catch (URISyntaxException e) {
        // Continue to next endpoint
      }
    }
  }

  private void collectPostEndpoints(ServiceProvider aSp, List<AccessPoint> aAPs, List<String> aMethods) {
    int cnt = aSp.getProvider().postEndpointCount();
    for (int i = 0; i < cnt; i++) {
      try {
        AccessPoint ap = aSp.getProvider().getPostEndpoint(i);
        URI uri = new URI(ap.getHref());
        if (isHttpUri(uri)) {
          aAPs.add(ap);
          aMethods.add(POST_METHOD);
        }
      } catch (URISyntaxException e) {
        // Continue to next endpoint
      }
    }
  }

  @Override
  public boolean isHttpUri(URI aUri) {
    return aUri != null && aUri.isAbsolute() && ("http".equalsIgnoreCase(aUri.getScheme()) || "https".equalsIgnoreCase(aUri.getScheme()));
  }

  /**
   * Wraps one URI as a provider with a single GET endpoint. That endpoint therefore passes
   * collectGetEndpoints and is used by execute with the GET method.
   */
  @Override
  public ServiceProvider createServiceProvider(URI aUri) {
    if (aUri == null) {
      throw new NullPointerException("URI must not be null");
    }
    if (!isHttpUri(aUri)) {
      throw new IllegalArgumentException("URI is not compatible: " + aUri.toString());
    }

    RequestEndpoints eps = new RequestEndpoints();
    eps.addGetEndpoint(new AccessPoint(aUri.toString()));
    ServiceProvider sp = new ServiceProvider();
    sp.setProvider(eps);
    return sp;
  }

  /**
   * The connection is opened and configured, and its body written, before the response is read.
   * Every IOException becomes a ServiceException. A certificate problem gets an explanatory
   * message that points to the Java cacerts store.
   */
  private MimeResponseStream sendRequest(AccessPoint aAP, URI aUri, RequestParams aParams, String aMethod) throws ServiceException {
    HttpURLConnection conn = createConnection(aAP, aUri, aParams, aMethod);
    try {
      configureConnection(aUri, aParams, conn);
      writeRequestBody(conn, aParams, aMethod);
    } catch (IOException e) {
      // The connection is released before the exception leaves the method.
      conn.disconnect();
      String msg = e.getMessage();
      if (SslExceptions.isCertificateProblem(e)) {
        String details = SslExceptions.describeCertificateProblem(e);
        msg = "Problem connecting to [" + aUri + "]." + "\n" +
              "This is likely due to a missing Certificate Authority (CA) needed to validate the SSL connection within the java certificate store." + "\n" +
              "You can fix this by adding the missing certificate in '$JAVA_HOME/lib/security/cacerts'." + "\n" +
              details;
      }
      throw new ServiceException(msg, e);
    }

    // Reading the response code forces the actual exchange. Connect and read failures therefore
    // surface in this block.
    int responseCode = 0;
    String responseMessage = null;
    Map headerFields = null;
    try {
      responseCode = conn.getResponseCode();
      responseMessage = conn.getResponseMessage();
      headerFields = conn.getHeaderFields();
    } catch(IOException e) {
      conn.disconnect();
      String msg = e.getMessage();
      if (SslExceptions.isCertificateProblem(e)) {
        String details = SslExceptions.describeCertificateProblem(e);
        msg = "Problem connecting to [" + aUri + "]." + "\n" +
              "This is likely due to a missing Certificate Authority (CA) needed to validate the SSL connection within the java certificate store." + "\n" +
              "You can fix this by adding the missing certificate in '$JAVA_HOME/lib/security/cacerts'." + "\n" +
              details;
      }
      throw new ServiceException(msg, e);
    }

    // 301 or 302 redirect
    if (responseCode == 301 || responseCode == 302) {
      // The JDK follows same-protocol redirects itself, because instanceFollowRedirects is true. A
      // 301 or 302 reaching this point, such as an http to https switch, is handled here exactly
      // once. The status of the second response is then used as is.
      URL redirectUrl;
      try {
        redirectUrl = IOUtil.getRedirectUrl(conn);
      } catch (IOException e) {
        return onHttpError(aUri, aParams, responseCode, responseMessage + ". " + e.getMessage(), headerFields);
      } finally {
        // The first connection is disconnected whether or not the redirect URL could be read.
        conn.disconnect();
      }

      if (redirectUrl == null) {
        return onHttpError(aUri, aParams, responseCode, responseMessage + " - no redirect URL found.", headerFields);
      } else if (basicAuthToken != null && !isSameHostNoDowngrade(aUri, redirectUrl)) {
        return onHttpError(aUri, aParams, responseCode, responseMessage + " - redirect to " + redirectUrl + " not followed with credentials.", headerFields);
      } else {
        // reconnect
        try {
          // The redirect target gets a fresh connection with the same headers, method and body as
          // the original request.
          conn = openConnection(redirectUrl);
          configureConnection(redirectUrl.toURI(), aParams, conn);
          writeRequestBody(conn, aParams, aMethod);
          responseCode = conn.getResponseCode();
          responseMessage = conn.getResponseMessage();
          headerFields = conn.getHeaderFields();
        } catch (IOException | URISyntaxException e) {
          throw new ServiceException("Error connecting to redirect URL " + redirectUrl, e);
        }
      }
    }

    // A missing Content-Type becomes "", because MimeResponseStream rejects a null MIME type and
    // isXmlContentType calls startsWith on the value.
    String contentType = conn.getHeaderField("Content-Type");
    if (contentType == null) {
      contentType = "";
    }
    // A non-200 status with an XML content type, for example a 400 with text/xml, is returned as a
    // stream rather than passed to onHttpError.
    if (responseCode == HttpURLConnection.HTTP_OK || isXmlContentType(contentType)) {
      InputStream response;
      try {
        response = IOUtil.openInputStream(conn);
        String cl = conn.getHeaderField("Content-Length");
        // Only a declared length of "0" triggers buffering. The body is read fully into memory, a
        // warning is logged if it is empty, and the bytes are wrapped in a ByteArrayInputStream.
        // Any other length is streamed directly.
        if ("0".equals(cl)) {
          byte[] bytes = IOUtil.readBytes(response);
          if (bytes.length == 0) {
            sLogger.warn("Server returned an empty response (Content-Length = \"0\")");
          }
          response = new ByteArrayInputStream(bytes);
        } else {
          sLogger.debug("Server returned a response with Content-Length: " + (cl != null ? cl : "not specified"));
        }
      } catch (IOException e) {
        conn.disconnect();
        throw new ServiceException("Exception while retrieving the input stream from the URL connection", e);
      }
      // The connection is not disconnected on this path; the caller reads and closes the returned
      // stream.
      return new MimeResponseStream(contentType, response, headerFields);
    } else {
      conn.disconnect();
      return onHttpError(aUri, aParams, responseCode, responseMessage, headerFields);
    }
  }

  private boolean isXmlContentType(String aContentType) {
    // A prefix match accepts parameters such as "text/xml; charset=UTF-8". The match is
    // case-sensitive.
    return aContentType.startsWith("application/vnd.ogc.se_xml") || aContentType.startsWith("text/xml");
  }

  /**
   * Returns false when the source URI has no host. Moving from http to https on the same host
   * counts as allowed.
   */
  private static boolean isSameHostNoDowngrade(URI aFrom, URL aTo) {
    boolean sameHost = aFrom.getHost() != null && aFrom.getHost().equalsIgnoreCase(aTo.getHost());
    boolean downgrade = "https".equalsIgnoreCase(aFrom.getScheme()) && !"https".equalsIgnoreCase(aTo.getProtocol());
    return sameHost && !downgrade;
  }

  /**
   * Opens an {@link HttpURLConnection} for the given URL.
   *
   * Override to add custom behavior, call super and configure the connection.
   *
   * @param aUrl the URL for the connection
   * @return an open connection
   * @throws IOException if the connection could not be opened
   */
  protected HttpURLConnection openConnection(URL aUrl) throws IOException {
    return (HttpURLConnection)aUrl.openConnection();
  }

  /**
   * The default always throws. Because the return type is a stream, an override can return a
   * response instead, and sendRequest passes it straight back to execute.
   */
  protected MimeResponseStream onHttpError(URI aUri, RequestParams aParams, int aResponseCode, String aResponseMessage, Map aHeaders) throws HttpStatusException {
    throw new HttpStatusException(aResponseCode, aResponseMessage, aHeaders);
  }

  /**
   * Header entries from aParams are applied after Authorization. Since setRequestProperty replaces
   * any earlier value, an "Authorization" entry in aParams overrides the Basic token. Entries
   * whose key or value is not a String are ignored.
   */
  protected void configureConnection(URI aUri, RequestParams aParams, HttpURLConnection aConn) throws IOException {
    aConn.setConnectTimeout(CONNECT_TIMEOUT_MS);
    aConn.setReadTimeout(CONNECT_TIMEOUT_MS);
    aConn.setInstanceFollowRedirects(true);
    aConn.setRequestProperty("Accept-Encoding", "gzip, deflate, compress");
    aConn.setRequestProperty("User-Agent", "Java " + System.getProperty("java.version"));

    if (basicAuthToken != null) {
      aConn.setRequestProperty("Authorization", "Basic " + basicAuthToken);
    }

    // Add headers provided by request parameters
    Object headers = aParams.getRequestHeaders();
    if (headers instanceof Map) {
      Set e = ((Map)headers).entrySet();
      for (Object o : e) {
        Map.Entry entry = (Map.Entry)o;
        Object hKey = entry.getKey();
        Object hVal = entry.getValue();
        if (hKey instanceof String && hVal instanceof String) {
          aConn.setRequestProperty((String)hKey, (String)hVal);
        }
      }
    }
  }

  /**
   * POST uses the href unchanged, because parameters travel in the body. For GET, KVP encoding is
   * checked before REST, so an access point that supports both is sent as KVP. An access point
   * that declares neither also falls back to KVP.
   */
  private HttpURLConnection createConnection(AccessPoint aAP, URI aUri, RequestParams aParams, String aMethod) throws ServiceException {
    URL url;
    try {
      if (aMethod.equals(POST_METHOD)) {
        url = aUri.toURL();
      } else if (AccessPoints.supportsEncoding(aAP, "KVP")) {
        url = buildKvpUrl(aUri, aParams, aMethod);
      } else if (AccessPoints.supportsEncoding(aAP, "REST") || AccessPoints.supportsEncoding(aAP, "RESTful")) {
        URI uri = aParams.toRestUri(aUri);
        if (uri == null) {
          throw new ServiceException("Invalid REST URL: " + aUri);
        }
        url = uri.toURL();
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("REST request:", this);
          sLogger.trace(url.toString());
        }
      } else {
        url = buildKvpUrl(aUri, aParams, aMethod);
      }
    } catch (MalformedURLException | URISyntaxException e) {
      throw new ServiceException("Cannot create URL for " + aUri.toString(), e);
    }

    try {
      return openConnection(url);
    } catch (IOException e) {
      throw new ServiceException("Error connecting to " + url.toString(), e);
    }
  }

  /**
   * Only the GET path of createConnection calls this method. A KVP conversion failure therefore
   * becomes a ServiceException; otherwise qmap stays null and the final branch throws.
   */
  private URL buildKvpUrl(URI aUri, RequestParams aParams, String aMethod) throws ServiceException, MalformedURLException, URISyntaxException {
    Map qmap = null;
    try {
      qmap = aParams.getKvpParameters();
    } catch (IllegalStateException e) {
      if (aMethod.equals(GET_METHOD)) {
        ServiceException ex = new ServiceException("Failed to send data to server using GET request: invalid KVP encoding");
        ex.initCause(e);
        throw ex;
      }
    }
    if (qmap != null) {
      // An empty parameter map leaves the href untouched.
      if (qmap.size() == 0) {
        return aUri.toURL();
      } else {
        URL url;
        String params = UrlQueryEncoder.encode(qmap);
        // The limit is checked on the encoded parameters alone, before they are joined to the base
        // URL.
        if (params.length() > MAX_GET_QUERY_LENGTH) {
          throw new HttpStatusException(414,
                                        "Request query is longer than " + MAX_GET_QUERY_LENGTH + " characters",
                                        Collections.EMPTY_MAP);
        }

        // Rebuild the URI without user info and fragment
        String base = new URI(aUri.getScheme(),
                              null,
                              aUri.getHost(),
                              aUri.getPort(),
                              aUri.getPath(),
                              aUri.getQuery(),
                              null).toString();

        if (aUri.getQuery() != null && aUri.getQuery().trim().length() > 0) {
          url = new URL(base + "&" + params);
        } else if (base.endsWith("?")) {
          url = new URL(base + params);
        } else {
          url = new URL(base + "?" + params);
        }
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("KVP GET request:", this);
          sLogger.trace(url.toString());
        }
        return url;
      }
    } else {
      // Reached when aParams has no KVP form, so this request cannot be sent as GET.
      throw new ServiceException("GET request not supported for request: " + aParams + " connection uri: '" + aUri + "'");
    }
  }

  /**
   * For GET, only the request method is set. For POST, an XML body is tried first and a
   * form-encoded KVP body second. Exactly one body is written, and the method throws if neither
   * could be sent.
   */
  protected void writeRequestBody(HttpURLConnection aConn, RequestParams aParams, String aMethod) throws ServiceException {
    if (!POST_METHOD.equals(aMethod) && !GET_METHOD.equals(aMethod)) {
      throw new ServiceException("Unsupported request method: " + aMethod);
    }

    try {
      aConn.setRequestMethod(aMethod);
    } catch (ProtocolException e) {
      throw new ServiceException("Could not set request method to " + aMethod, e);
    }

    if (aMethod.equals(POST_METHOD)) {
      // Try to send either XML or KVP data
      boolean posted = false;

      // try XML input stream
      InputStream is = null;
      try {
        is = aParams.getXmlStream();
      } catch (IllegalStateException e) {
        // If no XML form is available, a warning is logged and the KVP form is tried instead.
        sLogger.warn(e.getMessage(), e);
      }
      if (is != null && !posted) {
        try {
          byte[] bytes = IOUtil.readBytes(is);
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("XML POST request:", this);
            sLogger.trace(new String(bytes));
          }

          // An empty XML stream is not posted, so the KVP attempt below takes over.
          if (bytes.length > 0) {
            aConn.setRequestProperty("Content-Type", "text/xml");
            aConn.setRequestProperty("Content-Length", Integer.toString(bytes.length));
            aConn.setDoOutput(true);
            try (OutputStream os = aConn.getOutputStream()) {
              os.write(bytes);
            }
            posted = true;
          }
        } catch (IOException e) {
          // A write failure is logged, and the KVP attempt still runs on the same connection.
          sLogger.warn("Failed to send XML data to server using POST request[text/xml] : " + e.getMessage());
        }
      }

      // try KVP data
      Map qmap = null;
      try {
        qmap = aParams.getKvpParameters();
      } catch (IllegalStateException e) {
        sLogger.warn(e.getMessage(), e);
      }
      if (qmap != null && !posted) {
        String params = UrlQueryEncoder.encode(qmap);
        byte[] bytes;
        try {
          // Every Java platform supports UTF-8, so this branch is not expected to run.
          bytes = params.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
          throw new RuntimeException(e);
        }
        try {
          // An empty encoded string posts nothing and leaves posted false.
          if (params.length() > 0) {
            aConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            aConn.setRequestProperty("Content-Length", Integer.toString(bytes.length));
            aConn.setDoOutput(true);
            try (OutputStream os = aConn.getOutputStream()) {
              os.write(bytes);
            }
            posted = true;
          }
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("KVP POST request:", this);
            sLogger.trace(new String(bytes));
          }
        } catch (IOException e) {
          sLogger.warn("Failed to send KVP data to server using POST request[application/x-www-form-urlencoded] : " + e.getMessage());
        }
      }

      // unable to POST
      if (!posted) {
        // Thrown when neither form produced a non-empty body or when both writes failed.
        throw new ServiceException("Failed to send data to server using POST request");
      }
    }
  }
}
