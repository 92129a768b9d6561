/*
 * Holds a server URI and an ILcdOWSTransport as an immutable pair; both are stored exactly as
 * given, with no null check, and the getters return them unchanged.
 */
package com.luciad.wms.client.model;

import com.luciad.ogc.ows.model.ILcdOWSTransport;

import java.net.URI;

/**
 * The WMS client's WMS client: a WMS server
 * URI together with the transport through which its requests are sent.
 */
public class TLcdWMSClient {

  private final URI uri;
  private final ILcdOWSTransport transport;

  public TLcdWMSClient(URI aURI, ILcdOWSTransport aTransport) {
    uri = aURI;
    transport = aTransport;
  }

  public URI getURI() {
    return uri;
  }

  public ILcdOWSTransport getTransport() {
    return transport;
  }
}
