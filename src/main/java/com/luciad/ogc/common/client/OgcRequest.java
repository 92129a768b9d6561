/*
 * Adapts four OGC-named accessors onto the RequestParams methods through default methods, so an
 * implementation only supplies getParameterMap, getBody, resolveURI and getRequestHeader. Each
 * default is a plain pass-through with no caching or conversion.
 */
package com.luciad.ogc.common.client;

import com.luciad.ogc.data.RequestParams;

import java.io.InputStream;
import java.net.URI;
import java.util.Map;

/**
 * A request to an OGC web service as an {@link com.luciad.ogc.ows.model.ILcdOWSTransport} sends
 * it: the key-value parameters of a GET request are its headers, a POST request's body is its
 * stream, the HTTP request headers are its content, and a REST request resolves its URI.
 */
public interface OgcRequest extends RequestParams {

  /**
   * The key-value parameters of the request.
   */
  Map getParameterMap();

  /**
   * The body of a POST request, or null.
   */
  InputStream getBody();

  /**
   * The URI of the resource that this request asks for through the given REST address, or null
   * when the request has no REST form.
   */
  URI resolveURI(URI aTargetURI);

  /**
   * The HTTP request headers, as a map of strings, or null.
   */
  Object getRequestHeader();

  /**
   * getHeaders gives the key-value parameters, not the HTTP headers; those come from getContent.
   */
  @Override
  default Map getHeaders() {
    return getParameterMap();
  }

  @Override
  default URI resolve(URI aURI) {
    return resolveURI(aURI);
  }

  @Override
  default InputStream openStream() {
    return getBody();
  }

  /**
   * Returns whatever getRequestHeader returns, null included.
   */
  @Override
  default Object getContent() {
    return getRequestHeader();
  }
}
