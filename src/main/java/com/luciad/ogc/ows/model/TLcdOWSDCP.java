package com.luciad.ogc.ows.model;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * A distributed computing platform of an OGC web service operation: the addresses to which the
 * operation's requests are sent, by request method (GET or POST).
 */
public class TLcdOWSDCP {

  private final List<URI> getURIs = new ArrayList<>();
  private final List<URI> postURIs = new ArrayList<>();

  public void addGetURI(URI aURI) {
    getURIs.add(aURI);
  }

  public int getGetURICount() {
    return getURIs.size();
  }

  public URI getGetURI(int aIndex) {
    return getURIs.get(aIndex);
  }

  public void addPostURI(URI aURI) {
    postURIs.add(aURI);
  }

  public int getPostURICount() {
    return postURIs.size();
  }

  public URI getPostURI(int aIndex) {
    return postURIs.get(aIndex);
  }

  /**
   * The GET and POST addresses of this DCP as its HTTP access points.
   */
  public TLcdOWSHTTP getHTTP() {
    return new TLcdOWSHTTP(this);
  }

  @Override
  public String toString() {
    return "DCP[GET " + getURIs + ", POST " + postURIs + "]";
  }
}
