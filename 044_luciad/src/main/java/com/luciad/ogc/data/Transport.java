/*
 * Abstracts how an OGC operation request reaches a service. canHandle filters requests, and
 * execute performs the call and returns a MIME response stream. isHttpUri and
 * createServiceProvider let callers test a URI and then build a provider for it; the latter throws
 * for a URI this transport cannot reach.
 */
package com.luciad.ogc.data;

import java.net.URI;

/**
 * Sends the request of an OGC web service operation to one of the operation's access points and
 * returns the response ({@link HttpTransport} does this over HTTP).
 */
public interface Transport {

  /**
   * Returns whether this transport can send the given request for the given operation, that is
   * whether the operation has an access point this transport can reach. By default a transport
   * takes every request (a composite of transports, for one, picks among its own in execute).
   */
  default boolean canHandle(OperationObject aOperation, RequestParams aParams) {
    // Because this default accepts everything, an implementation that must reject requests has to
    // override it, or rejections only surface as failures in execute.
    return true;
  }

  /**
   * Sends the request for the operation and returns the response stream.
   *
   * @throws ServiceException when no access point can be reached or the request fails
   */
  MimeResponseStream execute(OperationObject aOperation, RequestParams aParams) throws ServiceException;

  /**
   * Returns whether this transport can reach the given URI.
   */
  boolean isHttpUri(URI aUri);

  /**
   * Creates a service provider (the access points of an operation) for the given URI.
   *
   * @throws IllegalArgumentException when this transport cannot reach the URI
   */
  ServiceProvider createServiceProvider(URI aUri);
}
