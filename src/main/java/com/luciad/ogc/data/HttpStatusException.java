/*
 * A ServiceException that carries an HTTP status code and the response headers of the failed
 * request.
 */
package com.luciad.ogc.data;

import java.util.Map;

public class HttpStatusException extends ServiceException {

  private int statusCode;
  private Map headers;

  public HttpStatusException(int aStatusCode, String aMessage, Map aHeaders) {
    super(aMessage);
    statusCode = aStatusCode;
    headers = aHeaders;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public Map getHeaders() {
    return headers;
  }
}
