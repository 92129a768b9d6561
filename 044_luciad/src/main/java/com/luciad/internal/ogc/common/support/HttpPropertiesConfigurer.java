package com.luciad.internal.ogc.common.support;

import com.luciad.ogc.data.HttpTransport;
import com.luciad.ogc.data.RequestParams;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Enumeration;
import java.util.Properties;

/**
 * A transport which sets generic properties on requests
 */
public class HttpPropertiesConfigurer extends HttpTransport {

  /**
   * The properties that will be set on requests.
   */
  private Properties headers;

  private boolean disableCompression = false;

  /**
   * Creates a new configuring transport
   *
   * @param headers The HTTP properties that will
   * be set on each request.
   *
   * @param noAuthentication don't send authentication data to the server
   * @param disableCompression Disable compression for the response stream by
   *                           setting the "Accept-Encoding" header to the
   *                           empty string.
   */
  public HttpPropertiesConfigurer(Properties headers, boolean noAuthentication, boolean disableCompression) {
    super(noAuthentication);
    this.headers = headers;
    this.disableCompression = disableCompression;
  }

  /**
   * Creates a new configuring transport
   *
   * @param headers The HTTP properties that will
   * be set on each request.
   */
  public HttpPropertiesConfigurer(Properties headers) {
    // Compression stays enabled with this constructor, and super() decides the authentication
    // default.
    super();
    this.headers = headers;
  }

  @Override
  protected void configureConnection(URI uri, RequestParams content, HttpURLConnection connection) throws IOException {
    // Order matters: setRequestProperty replaces earlier values, so the custom headers, applied
    // last, override both the settings from super and the Accept-Encoding set here.
    super.configureConnection(uri, content, connection);
    if (disableCompression) {
      connection.setRequestProperty("Accept-Encoding", "");
    }
    applyProperties(connection, headers);
  }

  /**
   * Applies the given properties to an HTTP connection.
   *
   * @param connection the HttpUrlConnection to configure
   * @param properties the properties that should be set to
   *        the HttpUrlConnection
   */
  private void applyProperties(HttpURLConnection connection, Properties properties) {
    // propertyNames also returns keys that exist only in the defaults of the Properties. A null
    // Properties makes every request fail with a NullPointerException.
    Enumeration keys = properties.propertyNames();
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      String value = properties.getProperty(key);
      connection.setRequestProperty(key, value);
    }
  }
}
