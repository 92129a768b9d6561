/*
 * Pairs a capabilities named layer with a changeable style and a changeable queryable flag. The
 * layer is fixed and must not be null; the style may be null for the server default and can be
 * swapped later. The flag starts as the layer's own value and can then be overridden without
 * touching the layer.
 */
package com.luciad.wms.client.model;

/**
 * The WMS client's styled named layer: a named
 * layer of the capabilities together with the style in which a WMS proxy requests it.
 */
public class TLcdWMSStyledNamedLayerWrapper {

  private final ALcdWMSNamedLayer namedLayer;
  private ALcdWMSNamedLayerStyle namedLayerStyle;
  private boolean queryable;

  /**
   * Wraps the named layer with the server's default style.
   */
  public TLcdWMSStyledNamedLayerWrapper(ALcdWMSNamedLayer aNamedLayer) {
    this(aNamedLayer, null);
  }

  public TLcdWMSStyledNamedLayerWrapper(ALcdWMSNamedLayer aNamedLayer, ALcdWMSNamedLayerStyle aNamedLayerStyle) {
    if (aNamedLayer == null) {
      throw new NullPointerException("The named layer must not be null");
    }
    namedLayer = aNamedLayer;
    namedLayerStyle = aNamedLayerStyle;
    // Copied once at construction, so after setQueryable the wrapper's flag and the layer's flag
    // can differ.
    queryable = aNamedLayer.isQueryable();
  }

  public ALcdWMSNamedLayer getNamedLayer() {
    return namedLayer;
  }

  /**
   * @return the style, or null for the server's default style
   */
  public ALcdWMSNamedLayerStyle getNamedLayerStyle() {
    return namedLayerStyle;
  }

  public void setNamedLayerStyle(ALcdWMSNamedLayerStyle aNamedLayerStyle) {
    namedLayerStyle = aNamedLayerStyle;
  }

  /**
   * @return whether GetFeatureInfo requests include this layer
   */
  public boolean isQueryable() {
    return queryable;
  }

  public void setQueryable(boolean aQueryable) {
    queryable = aQueryable;
  }

  @Override
  public String toString() {
    return namedLayer.toString();
  }
}
