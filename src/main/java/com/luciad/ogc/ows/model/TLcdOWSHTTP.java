package com.luciad.ogc.ows.model;

/**
 * The HTTP access points of a distributed computing platform: its GET and POST addresses, each as
 * a {@link TLcdOWSRequestMethod}. It reads them from the DCP it belongs to.
 */
public class TLcdOWSHTTP {

  private final TLcdOWSDCP dcp;

  TLcdOWSHTTP(TLcdOWSDCP aDCP) {
    dcp = aDCP;
  }

  public int getGetCount() {
    return dcp.getGetURICount();
  }

  public TLcdOWSRequestMethod getGet(int aIndex) {
    return new TLcdOWSRequestMethod(dcp.getGetURI(aIndex));
  }

  public int getPostCount() {
    return dcp.getPostURICount();
  }

  public TLcdOWSRequestMethod getPost(int aIndex) {
    return new TLcdOWSRequestMethod(dcp.getPostURI(aIndex));
  }
}
