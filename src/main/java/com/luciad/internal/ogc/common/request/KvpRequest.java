/*
 * Holds the parameters in a LinkedHashMap, so getParameterMap and toString return them in
 * insertion order. Putting a name again replaces its value but keeps its first position. The body
 * and the resolved URI are always null, and the request header is stored and returned exactly as
 * given.
 */
package com.luciad.internal.ogc.common.request;

import com.luciad.ogc.common.client.OgcRequest;

import java.io.InputStream;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to an OGC web service made of key-value parameters, sent in the query of a GET
 * request. It has no REST form unless a subclass gives one.
 */
public class KvpRequest implements OgcRequest {

  private final Map<String, Object> parameters = new LinkedHashMap<>();
  private Object requestHeader;

  public void putParameter(String aName, Object aValue) {
    parameters.put(aName, aValue);
  }

  public Object getParameter(String aName) {
    return parameters.get(aName);
  }

  public String getParameterAsString(String aName) {
    Object value = parameters.get(aName);
    // Returns null both when the name is absent and when its value is null; any other value goes
    // through toString.
    return value == null ? null : value.toString();
  }

  /**
   * A copy of the parameters, in the order they were put.
   */
  @Override
  public Map getParameterMap() {
    return new LinkedHashMap<>(parameters);
  }

  @Override
  public InputStream getBody() {
    return null;
  }

  @Override
  public URI resolveURI(URI aTargetURI) {
    return null;
  }

  public void setRequestHeader(Object aRequestHeader) {
    requestHeader = aRequestHeader;
  }

  @Override
  public Object getRequestHeader() {
    return requestHeader;
  }

  @Override
  public String toString() {
    return parameters.toString();
  }
}
