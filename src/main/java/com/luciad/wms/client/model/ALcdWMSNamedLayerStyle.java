/*
 * A style that a layer offers. Its name goes into the STYLES parameter, and its title, or else its
 * name, is what toString shows.
 */
package com.luciad.wms.client.model;

/**
 * The WMS client's named layer style: a style
 * that a WMS server's capabilities list for a named layer.
 */
public abstract class ALcdWMSNamedLayerStyle {

  /**
   * @return the name of the style, as sent in the STYLES parameter of a GetMap request
   */
  public abstract String getStyleName();

  /**
   * @return the human-readable title of the style
   */
  public abstract String getStyleTitle();

  @Override
  public String toString() {
    // The name is used when the title is null, and the result is null when both are null.
    return getStyleTitle() != null ? getStyleTitle() : getStyleName();
  }
}
