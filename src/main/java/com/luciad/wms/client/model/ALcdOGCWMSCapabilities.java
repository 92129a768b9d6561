/*
 * Describes a WMS server's capabilities for the proxy. The proxy chooses its first map format and
 * feature-info format from the indexed format lists. It takes the version and the request URLs
 * from here when it builds every request, and it walks the layer tree from the root layers through
 * their children.
 */
package com.luciad.wms.client.model;

import java.net.URL;

/**
 * The WMS client's capabilities: what a WMS
 * server's GetCapabilities document describes (service, version, request URLs, formats, layers).
 */
public abstract class ALcdOGCWMSCapabilities {

  /**
   * @return the URL of the server, as it was given to decode the capabilities
   */
  public abstract URL getServerURL();

  /**
   * @return the WMS version of the capabilities, e.g. "1.3.0"
   */
  public abstract String getWMSVersion();

  /**
   * @return the update sequence of the capabilities document, or an empty string if the server
   * gives none
   */
  public abstract String getUpdateSequence();

  /**
   * toString of a proxy reads the service title from the service returned here.
   */
  public abstract ALcdOGCWMSService getWMSService();

  /**
   * @return the URL to which GetMap requests are sent
   */
  public abstract URL getGetMapURL();

  /**
   * @return the URL to which GetFeatureInfo requests are sent, or null if the server has none
   */
  public abstract URL getGetFeatureInfoURL();

  public abstract int getSupportedMapFormatCount();

  public abstract String getSupportedMapFormat(int aIndex) throws IndexOutOfBoundsException;

  public abstract int getSupportedFeatureInfoFormatCount();

  public abstract String getSupportedFeatureInfoFormat(int aIndex) throws IndexOutOfBoundsException;

  /**
   * Root layers are where the proxy starts its depth-first searches and layer collection. The
   * deeper layers are reached through each layer's children.
   */
  public abstract int getWMSRootNamedLayerCount();

  public abstract ALcdWMSNamedLayer getWMSRootNamedLayer(int aIndex) throws IndexOutOfBoundsException;
}
