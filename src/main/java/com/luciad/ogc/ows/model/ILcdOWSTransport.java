package com.luciad.ogc.ows.model;

import com.luciad.ogc.data.MimeResponseStream;
import com.luciad.ogc.data.RequestParams;

import java.net.URI;

/**
 * Sends the request of an OGC web service operation to one of the operation's distributed
 * computing platforms (DCPs) and returns the response ({@link TLcdOWSHttpTransport} does this over
 * HTTP).
 */
public interface ILcdOWSTransport {

  /**
   * Returns whether this transport can send the given request for the given operation, that is
   * whether the operation has a DCP this transport can reach. By default a transport takes every
   * request (a composite of transports, for one, picks among its own in performRequest).
   */
  default boolean canPerformRequest(TLcdOWSOperation aOperation, RequestParams aRequest) {
    return true;
  }

  /**
   * Sends the request for the operation and returns the response stream.
   *
   * @throws TLcdOWSTransportException when no DCP can be reached or the request fails
   */
  MimeResponseStream performRequest(TLcdOWSOperation aOperation, RequestParams aRequest) throws TLcdOWSTransportException;

  /**
   * Returns whether this transport can reach the given URI.
   */
  boolean isCompatibleURI(URI aURI);

  /**
   * Creates a DCP (the access points of an operation) for the given URI.
   *
   * @throws IllegalArgumentException when this transport cannot reach the URI
   */
  TLcdOWSDCP createDCP(URI aURI);
}
