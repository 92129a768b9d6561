package com.luciad.wms.client.model;

import com.luciad.ogc.data.Transport;

import java.net.URI;

/**
 * The WMS client's WMS client: a WMS server
 * URI together with the transport through which its requests are sent.
 * (It moves into the build with {@link TLcdOGCWMSProxyModelDecoder} once the OWS transport of
 * com.luciad.ogc.data builds.)
 */
public class TLcdWMSClient {

  private final URI uri;
  private final Transport transport;

  public TLcdWMSClient(URI aURI, Transport aTransport) {
    uri = aURI;
    transport = aTransport;
  }

  public URI getURI() {
    return uri;
  }

  public Transport getTransport() {
    return transport;
  }
}
