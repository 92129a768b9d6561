/*
 * A node in the capabilities layer tree. Each layer can reach its parent and its indexed children,
 * so the proxy walks the tree depth first from the root layers. The proxy puts the name of a
 * requested layer into LAYERS, reads the lon/lat bounds to compute its own extent, and compares
 * the CRS codes with a view's reference to decide whether a layer can be requested directly.
 */
package com.luciad.wms.client.model;

import com.luciad.shape.ILcdBounds;

/**
 * The WMS client's named layer: a layer of a
 * WMS server's capabilities, with its styles, coordinate reference systems and child layers.
 */
public abstract class ALcdWMSNamedLayer {

  /**
   * @return the name of the layer, as sent in the LAYERS parameter of a GetMap request; null for a
   * layer that only groups other layers
   */
  public abstract String getNamedLayerName();

  /**
   * Used first by toString, with the name as fallback when the title is null.
   */
  public abstract String getNamedLayerTitle();

  public abstract String getNamedLayerAbstract();

  public abstract int getNamedLayerStyleCount();

  /**
   * The proxy puts the chosen style's name into the STYLES list, and an empty entry when no style
   * is chosen.
   */
  public abstract ALcdWMSNamedLayerStyle getNamedLayerStyle(int aIndex) throws IndexOutOfBoundsException;

  /**
   * @return the number of keywords of the layer (its KeywordList in the capabilities)
   */
  public abstract int getKeywordCount();

  public abstract String getKeyword(int aIndex) throws IndexOutOfBoundsException;

  public abstract int getChildWMSNamedLayerCount();

  /**
   * Children are visited in index order, after their parent, by the proxy's depth-first find and
   * collect methods.
   */
  public abstract ALcdWMSNamedLayer getChildWMSNamedLayer(int aIndex) throws IndexOutOfBoundsException;

  /**
   * @return the parent layer, or null for a root layer
   */
  public abstract ALcdWMSNamedLayer getParentWMSNamedLayer();

  /**
   * @return the lon/lat bounds of the layer's data, or null if the capabilities give none
   */
  public abstract ILcdBounds getWGS84LonLatBounds();

  /**
   * @return whether the server answers GetFeatureInfo requests for this layer
   */
  public abstract boolean isQueryable();

  /**
   * @return the number of coordinate reference systems in which the server can return this layer
   * (those inherited from the parent layers included)
   */
  public abstract int getCRSCount();

  /**
   * The proxy compares these codes case-insensitively with the code of a view's reference. An
   * EPSG:4326 entry also matches CRS:84.
   */
  public abstract String getCRS(int aIndex) throws IndexOutOfBoundsException;

  /**
   * @return the smallest scale denominator at which the server shows the layer (inherited from the
   * parent layers); 0 when the capabilities give no minimum
   */
  public abstract double getMinScaleDenominator();

  /**
   * @return the largest scale denominator at which the server shows the layer (inherited from the
   * parent layers); positive infinity when the capabilities give no maximum
   */
  public abstract double getMaxScaleDenominator();

  @Override
  public String toString() {
    // Returns null only when both the title and the name are null.
    return getNamedLayerTitle() != null ? getNamedLayerTitle() : getNamedLayerName();
  }
}
